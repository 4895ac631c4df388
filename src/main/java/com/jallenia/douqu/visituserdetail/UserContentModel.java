/*
 * Serializable model with no fields; the fixed serialVersionUID pins its serialized form.
 */
package com.jallenia.douqu.visituserdetail;

import java.io.Serializable;

public class UserContentModel implements Serializable {
    private static final long serialVersionUID = -7605414265748957265L;
}
