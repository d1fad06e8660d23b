// Stand-in: part of the replacement of the app's web-service server (the real one cannot be had).
// Used in-process by the tests and the start example.
package stub.server;

/**
 * wt0100: 实训日志(叮当互动)。规则和回复都和实训日志一样(见{@link Wt0090_100})，只是日志另存在种子的"practiceLogs"里，
 * rptId为PLnnn。学院、专业、实训室的选择用wt0090的。
 */
public class Wt0100 extends Wt0090_100 {

    public Wt0100(Store store) {
        super(store, "practiceLogs", "PL");
    }
}
