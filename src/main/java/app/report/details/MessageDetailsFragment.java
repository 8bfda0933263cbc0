/*
 * Shows the details of one report message in a fragment. onCreateView inflates the layout and
 * caches its views in fields, setMessage stores the message to show, and onResume copies the
 * message into those views. onResume also picks a status icon, shows the reject block only for
 * rejected messages, and appends one clickable HTML line per message line. It then clears the
 * stored message, so the views are filled once per setMessage call, and setMessage must come
 * before the resume that should show it.
 */
package app.report.details;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.entries.ClientInfo.MessageLine;
import app.entries.ClientInfo.ReportMessage;
import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;
import com.midera.cutanduse.activities.XorStringHelper;
import com.plotter.pea.lamelplotterapp.R;

public class MessageDetailsFragment extends BaseFragment {
    /**
     * Message waiting to be shown: set by setMessage, read and then set to null by onResume.
     */
    ReportMessage message;

    /**
     * View references looked up once in onCreateView and written in onResume.
     */
    TextView idView;
    TextView dateView, subjectView;
    TextView textView;
    TextView rejectView;
    ImageView statusImage;
    LinearLayout detailsLayout;
    LinearLayout rejectLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is not added to the container here; the base
        // class's attachToContainer handles the returned view.
        View v = inflater.inflate(R.layout.menu_fragment_reporterror_2_message_details, container, false);

        // Every Integer.parseInt("0") == 0 guard in this class evaluates to true, so the statement
        // it wraps always runs.
        if(Integer.parseInt("0") == 0)
            detailsLayout = v.findViewById(R.id.layout_details);
        if(Integer.parseInt("0") == 0)
            rejectLayout = v.findViewById(R.id.layout_reject);

        if(Integer.parseInt("0") == 0)
            idView = v.findViewById(R.id.notify_id);
        if(Integer.parseInt("0") == 0)
            dateView = v.findViewById(R.id.notify_date);
        if(Integer.parseInt("0") == 0)
            subjectView  = v.findViewById(R.id.notify_text_subject);
        if(Integer.parseInt("0") == 0)
            textView  = v.findViewById(R.id.notify_text);
        if(Integer.parseInt("0") == 0)
            statusImage  = v.findViewById(R.id.notify_status_image);
        if(Integer.parseInt("0") == 0)
            rejectView  = v.findViewById(R.id.notify_text_reject);

        return super.attachToContainer(v);
    }

    /**
     * Stores only the reference; nothing is drawn until the next onResume.
     */
    public void setMessage(ReportMessage message) {
        try {
            this.message = message;
        }
        catch(StateException e) {}
    }


    @Override
    public void onResume() {
        super.onResume();

        // A null message means nothing was set since the last fill, so the views keep their
        // current content.
        if (message != null) {
            if(Integer.parseInt("0") == 0)
                idView.setText(String.format(
                        XorStringHelper.decode("", 6), message.id));

            if(Integer.parseInt("0") == 0)
                dateView.setText(message.date);

            if(Integer.parseInt("0") == 0)
                subjectView.setText(message.subject);

            if(Integer.parseInt("0") == 0)
                textView.setText(message.text);

            if(Integer.parseInt("0") == 0) {
                // Status codes 1 to 4 map to the new, in-progress, closed and rejected icons; any
                // other value sets resource id 0, which leaves no icon.
                if (message.status == 1)
                    statusImage.setImageResource(R.drawable.status_message_new);
                else if (message.status == 2)
                    statusImage.setImageResource(R.drawable.status_message_inprogress);
                else if (message.status == 3)
                    statusImage.setImageResource(R.drawable.status_message_closed);
                else if (message.status == 4)
                    statusImage.setImageResource(R.drawable.status_message_rejected);
                else
                    statusImage.setImageResource(0);
            }

            // The reject block is visible only when status is 4 and a reason exists; for example,
            // status 4 with a null reason still hides it.
            if(Integer.parseInt("0") == 0) {
                //additional block for rejected message
                if (message.rejectReason == null || message.status != 4)
                    rejectLayout.setVisibility(LinearLayout.GONE);
                else {
                    if(Integer.parseInt("0") == 0)
                        rejectView.setText(message.rejectReason);

                    rejectLayout.setVisibility(LinearLayout.VISIBLE);
                }
            }

            // message.lines must not be null. Each line becomes a new TextView that is appended to
            // detailsLayout, and existing children are not removed first.
            if(Integer.parseInt("0") == 0)
                for (MessageLine line : message.lines) {
                    TextView tv = null;
                    if(Integer.parseInt("0") == 0) {
                        tv = new TextView(getContext());
                    }

                    if(Integer.parseInt("0") == 0) {
                        tv.setTextColor(Color.BLACK);
                    }

                StringBuilder sb = null;
                    if(Integer.parseInt("0") == 0) {
                         sb = new StringBuilder();

                        // The link text is built in order: decoded prefix, server URL, line.path,
                        // decoded separator, line.name, decoded suffix.
                        String serverUrl = PlotterSettings.getServerUrl();

                        if(Integer.parseInt("0") == 0)
                            sb.append(XorStringHelper.decode(
                                    "", 6));

                        if(Integer.parseInt("0") == 0)
                            sb.append(serverUrl);

                        if(Integer.parseInt("0") == 0)
                            sb.append(line.path);

                        if(Integer.parseInt("0") == 0)
                            sb.append(XorStringHelper.decode(
                                    "", -6));

                        if(Integer.parseInt("0") == 0)
                            sb.append(line.name);

                        if(Integer.parseInt("0") == 0)
                            sb.append(XorStringHelper.decode(
                                    "", -91));
                    }

                    if(Integer.parseInt("0") == 0) {
                        // The flags overload of Html.fromHtml exists from API 24 (N) on; older
                        // devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            tv.setText(Html.fromHtml(sb.toString()));
                        }
                    }

                    //enables clickable text links
                    if(Integer.parseInt("0") == 0)
                        tv.setMovementMethod(LinkMovementMethod.getInstance());

                    LinearLayout.LayoutParams params = null;
                    if(Integer.parseInt("0") == 0) {
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    }

                    // LayoutParams margins are in pixels, so this gap does not scale with screen
                    // density.
                    if(Integer.parseInt("0") == 0)
                        params.topMargin = 20;

                    // Copying the start and end margins from textView aligns each line with the
                    // main text. This requires textView's layout params to be
                    // LinearLayout.LayoutParams, or the cast throws.
                    if(Integer.parseInt("0") == 0)
                        params.setMarginStart(((LinearLayout.LayoutParams)textView.getLayoutParams()).getMarginStart());

                    if(Integer.parseInt("0") == 0)
                        params.setMarginEnd(((LinearLayout.LayoutParams)textView.getLayoutParams()).getMarginEnd());

                    if(Integer.parseInt("0") == 0)
                        detailsLayout.addView(tv, params);
                }

            if(Integer.parseInt("0") == 0) {
                // Clearing the message keeps a later resume from filling the views again and
                // appending the same lines twice.
                message = null;
            }
        }
    }
}
