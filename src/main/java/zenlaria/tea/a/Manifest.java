package zenlaria.tea.a;

public final class Manifest {
  public static final class permission {
    /**
     * Full permission name uses the app's package prefix, zenlaria.tea.a.
     */
    public static final String JPUSH_MESSAGE="zenlaria.tea.a.permission.JPUSH_MESSAGE";
  }
}
