package testutil;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds what a user sees in a view tree. */
public final class Views {
  private Views() {
  }

  /** The shown view whose text is exactly this, or null. */
  public static TextView withText(View root, String text) {
    // An invisible or gone view hides its whole subtree, even children that are visible.
    if (root.getVisibility() != View.VISIBLE) {
      return null;
    }
    if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
      return (TextView) root;
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        // The search is depth first in child order.
        TextView found = withText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The row of a list whose view with this id shows this text, or null. */
  public static View row(RecyclerView list, int id, String text) {
    // The layout comes first so the list has created its rows; only attached children are
    // searched.
    layout(list);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      // Every row must hold a TextView with this id, or this throws.
      if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
        return row;
      }
    }
    return null;
  }

  /** Lays a tree out, as a frame would, on a screen tall enough for every row of a list. */
  public static void layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 720, 20000);
  }
}
