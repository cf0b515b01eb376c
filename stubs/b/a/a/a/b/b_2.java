/*
 * Stand-in for the showcase library's view target (obfuscated as b_2), over ShowcaseView's Target:
 * the centre of the activity's view viewId. The view is looked up when the showcase asks for the
 * point, since it may not be attached yet when the target is made.
 */
package b.a.a.a.b;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;

public class b_2 implements Target {
    private final int viewId;
    private final Activity activity;

    public b_2(int viewId, Activity activity) {
        this.viewId = viewId;
        this.activity = activity;
    }

    @Override
    public Point getPoint() {
        View view = activity.findViewById(viewId);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
