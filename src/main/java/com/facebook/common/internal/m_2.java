/*
 * Offers two shared Boolean suppliers, a yielding true and b yielding false, each through its
 * anonymous class's own a method.
 */
package com.facebook.common.internal;

public class m_2 {

  public static final Supplier<Boolean> a = new Supplier<Boolean>(){
      public Boolean a(){
          return true;
      }

      @Override
      public Boolean get() {
          return a();
      }
  };
  public static final Supplier<Boolean> b = new Supplier<Boolean>() {
      public Boolean a(){
          return false;
      }

      @Override
      public Boolean get() {
          return a();
      }
  };

    /**
     * Wraps value in a supplier whose get returns that same reference on every call, null
     * included.
     */
    public static <T> Supplier<T> a(final T value) {
        return new Supplier<T>() {
            @Override
            public T get() {
                return value;
            }
        };
    }

}
