package com.facebook.common.internal;

public class m_2 {

  /**
   * get() always returns true through a().
   */
  public static final l_2<Boolean> a = new l_2<Boolean>(){
      public Boolean a(){
          return true;
      }

      @Override
      public Boolean get() {
          return a();
      }
  };
  /**
   * get() always returns false through a().
   */
  public static final l_2<Boolean> b = new l_2<Boolean>() {
      public Boolean a(){
          return false;
      }

      @Override
      public Boolean get() {
          return a();
      }
  };

    /**
     * The returned instance always hands back the captured value, null included. The value is not
     * copied.
     */
    public static <T> l_2<T> a(final T value) {
        return new l_2<T>() {
            @Override
            public T get() {
                return value;
            }
        };
    }

}
