// Stand-in for ShareSDK's SlidingMenu widget: a plain View.
package m.framework.ui.widget.slidingmenu;

import android.content.Context;
import android.view.View;

public class SlidingMenu extends View {
	public SlidingMenu(Context context) {
		super(context);
	}
}
