package zenlaria.tea.a;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
