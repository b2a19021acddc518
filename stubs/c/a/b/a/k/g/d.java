// Stand-in for the vision library's face landmark under the name the app's judge uses, which is
// not served: a point of a face and its type.
package c.a.b.a.k.g;

import android.graphics.PointF;

public class d {
    private final PointF position;
    private final int type;

    public d(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF a() {
        return position;
    }

    public int b() {
        return type;
    }
}
