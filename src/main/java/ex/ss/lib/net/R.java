package ex.ss.lib.net;

public final class R {
  private R() {}
}
