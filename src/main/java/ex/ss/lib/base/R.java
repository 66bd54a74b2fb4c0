package ex.ss.lib.base;

public final class R {
  private R() {}

  public static final class id {
    public static  int iv_icon            = 2131362274;

    public static  int tv_title           = 2131362817;

    public static  int pb                 = 2131362516;

    public static  int root               = 2131362548;

    public static  int tv                 = 2131362705;

    private id() {}
  }

  public static final class layout {
    public static  int item_base_load_more_view = 2131558538;

    public static  int item_base_menu_view      = 2131558539;

    private layout() {}
  }

  public static final class string {
    public static  int load_more_adapter_def_text = 2131886333;

    private string() {}
  }
}
