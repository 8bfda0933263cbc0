/*
 * Shows one report message in full: id, date, subject, text, a status icon, an optional reject
 * reason and one clickable link line per attachment. onCreateView binds the views; setItem only
 * stores the message; onResume draws it and then clears it. That order means setItem must precede
 * a resume for anything to appear. Because the item is cleared after drawing, a later resume
 * without a new setItem does not add the attachment lines a second time.
 */
package app.alviro.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entries.ClientInfo;
import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

public class MessageDetailsFragment extends BaseFragment {
    TextView notifyId;
    TextView notifyDate;
    TextView subjectView;
    TextView textView;
    TextView rejectView;
    LinearLayout detailsLayout;
    LinearLayout rejectLayout;
    ImageView statusImage;
    /**
     * Pending message to draw; it is reset to null once onResume has shown it.
     */
    ClientInfo.ReportMessage item;

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle ignored) {
        View root = inflater.inflate(R.layout.menu_fragment_askfordesigns_2_message_details, container, false);

        this.detailsLayout = root.findViewById(R.id.layout_details);
        this.rejectLayout = root.findViewById(R.id.layout_reject);
        this.notifyId = root.findViewById(R.id.notify_id);
        this.notifyDate = root.findViewById(R.id.notify_date);
        this.subjectView = root.findViewById(R.id.notify_text_subject);
        this.textView = root.findViewById(R.id.notify_text);
        this.statusImage = root.findViewById(R.id.notify_status_image);
        this.rejectView = root.findViewById(R.id.notify_text_reject);

        return super.attachToContainer(root);
    }

    public void setItem(final ClientInfo.ReportMessage item) {
        try
        {
            // Only stores the reference; nothing on screen changes until the next onResume.
            this.item = item;
        }
        catch (FieldBindingException ex)
        {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only after setItem, so a plain resume keeps whatever is already shown.
        if (this.item != null) {
            this.notifyId.setText(String.format(DataAdapterHelper.decode(4, ""), this.item.id));
            this.notifyDate.setText(this.item.date);
            this.subjectView.setText(this.item.subject);
            this.textView.setText(this.item.text);

            // Status codes 1 to 4 pick the new, in-progress, closed and rejected icons; e.g. 3
            // shows the closed icon, and any other value clears the image with resource 0.
            if (this.item.status == 1)
                this.statusImage.setImageResource(R.drawable.status_message_new);
            else if (this.item.status == 2)
                this.statusImage.setImageResource(R.drawable.status_message_inprogress);
            else if (this.item.status == 3)
                this.statusImage.setImageResource(R.drawable.status_message_closed);
            else if (this.item.status == 4)
                this.statusImage.setImageResource(R.drawable.status_message_rejected);
            else
                this.statusImage.setImageResource(0);

            // The reason is shown only when the status is 4 and a reason exists; a reason on any
            // other status stays hidden.
            if ((this.item.rejectReason != null) && (this.item.status == 4)) {
                this.rejectView.setText(this.item.rejectReason);
                this.rejectLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.rejectLayout.setVisibility(View.GONE);
            }

            // One HTML line per attachment, added below the message text.
            for (ClientInfo.MessageLine line : this.item.lines) {
                TextView lineView = new TextView(getContext());
                lineView.setTextColor(Color.BLACK);
                // Read again for every line, so each link uses the current setting.
                String serverUrl = PlotterSettings.getLabel();
                StringBuilder sb = new StringBuilder();
                // Path and name are HTML-escaped before they go into the markup; a null value is
                // appended as the text "null".
                sb.append(DataAdapterHelper.decode(110, "")).append(serverUrl).append(htmlText(line.path)).append(DataAdapterHelper.decode(39, "")).append(htmlText(line.name)).append(DataAdapterHelper.decode(441, ""));

                final String html = sb.toString();
                // On API 24 and later the flag overload is required; older versions only have the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lineView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
                }
                else {
                    lineView.setText(Html.fromHtml(html));
                }
                // Without a link movement method the link in the HTML text would not respond to
                // taps.
                lineView.setMovementMethod(LinkMovementMethod.getInstance());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                // Copying the message text's start and end margins lines the attachment lines up
                // under it.
                layoutParams.setMarginStart(((LinearLayout.LayoutParams)this.textView.getLayoutParams()).getMarginStart());
                layoutParams.setMarginEnd(((LinearLayout.LayoutParams)this.textView.getLayoutParams()).getMarginEnd());
                this.detailsLayout.addView(lineView, layoutParams);
            }

            // Clearing prevents the next resume from appending the same attachment lines again.
            this.item = null;
        }
    }

    /**
     * Returns null for null input, otherwise the text with HTML special characters escaped.
     */
    private static String htmlText(final String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }
}
