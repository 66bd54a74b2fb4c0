package ex.ss.lib.tools;

public final class R {
  private R() {}

  public static final class xml {
    public static  int ss_provider_files = 2132082694;

    private xml() {}
  }
}
