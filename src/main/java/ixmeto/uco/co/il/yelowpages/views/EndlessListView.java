package ixmeto.uco.co.il.yelowpages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose listener is asked for more data.
 */
public class EndlessListView extends ListView {

    public interface EndlessListener {
        void loadData();
    }

    /**
     * Only the layout constructor exists, so the view comes from a layout.
     */
    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
