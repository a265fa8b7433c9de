package dorvivio.phim.tv.shared.ui.mobile;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import dorvivio.phim.tv.R;

/**
 * A centered Toolbar that ensures that its title text is always in the center of the toolbar
 */
public class CenteredToolbar extends Toolbar {

  // View used to display the title
  public TextView titleView;

  public CenteredToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Add title view to the view hierachy
   */
  private TextView getCenteredTitleTextView() {

    // Created lazily on the first title or typeface call and added to the toolbar once. A
    // titleView assigned from outside is reused and never added here.
    if (titleView == null) {

      // Create a new title view
      titleView = new TextView(getContext());

      // Set title view to a single line, with end ellipsize
      titleView.setSingleLine();
      titleView.setEllipsize(TextUtils.TruncateAt.END);

      // Center the title text
      titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

      // Set the text to the title appearance
      titleView.setTextAppearance(getContext(), R.style.DorviVioTextAppearance_ToolbarTitle);

      // Horizontally center the text in the toolbar
      Toolbar.LayoutParams params = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // Layout gravity centers the view within the toolbar; the text gravity above centers text
      // inside the view.
      params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
      titleView.setLayoutParams(params);

      // Add the title view
      addView(titleView);
    }
    return titleView;
  }

  @Override
  public void addView(View view) {
    super.addView(view);
  }

  @Override
  public CharSequence getTitle() {
    // Calling this creates the view if needed; toString returns plain text, dropping any spans.
    return getCenteredTitleTextView().getText().toString();
  }

  @Override
  public void setTitle(int resId) {
    String s = getResources().getString(resId);
    // Routes through the CharSequence overload so both setters use the centered view, not the
    // built-in title.
    setTitle(s);
  }

  @Override
  public void setTitle(CharSequence title) {
    // Only a new title is set: setting one lays the toolbar out again, and an AppBarLayout's offset
    // listener (the collection screen's) sets it on every layout, which would lay out every frame.
    if (!TextUtils.equals(getCenteredTitleTextView().getText(), title)) getCenteredTitleTextView().setText(title);
  }

  public void setTypeface(Typeface typeface) {
    getCenteredTitleTextView().setTypeface(typeface);
  }
}
