/*
 * Shows the design report messages held in the app session as a list sorted with the newest id
 * first, and polls the server for design messages every 5 seconds while the fragment is resumed.
 * onCreateView must run first because it creates the item list and adapter that loadItems fills.
 * onResume enqueues one request, loads items, and starts the ticker; onPause disposes it. The add
 * card and item clicks switch sections of the parent ReportSection and pass the chosen message to
 * the details fragment.
 */
package app.alviro.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.MessageAdapter;
import com.midera.cutanduse.dataadapters.MessageItem;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class DesignsFragment extends BaseFragment implements MessageAdapter.MessageItemClickListener {
    private MessageAdapter adapter;

    private ArrayList<MessageItem> designItems;
    /**
     * Static, so one subscription set is shared by every instance; null means polling is stopped
     * and the next onResume will start it.
     */
    private static CompositeDisposable disposables = null;
    private static Observable<Long> ticker = null;

    public void loadItems() {
        // Clearing first rebuilds the list from scratch, so repeated calls every 5 seconds never
        // duplicate rows.
        this.designItems.clear();
        // Reads whatever the session holds now; it does not wait for the request enqueued just
        // before the call.
        ArrayList<ClientInfo.ReportMessage> messages = AppSession.getInstance().clientInfo.getMessages();
        // Sorting is done on the list returned by the session, not on designItems.
        Collections.sort(messages, new DescendingIdComparator());
        for (ClientInfo.ReportMessage message : messages)
        {
            this.designItems.add(new MessageItem(message));
        }
        // A full refresh is used because the whole list is replaced.
        adapter.notifyDataSetChanged();
    }

    public class DescendingIdComparator implements Comparator<ClientInfo.ReportMessage> {
        @Override
        public int compare(ClientInfo.ReportMessage a, ClientInfo.ReportMessage b) {
            // Example: ids 3 and 7 give 7 - 3 = 4, a positive value, so 7 sorts ahead of 3 and
            // higher ids come first.
            return b.id - a.id;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootContainer, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_fragment_askfordesigns_1_list, rootContainer, false);

        CardView btnAddAlviRo = rootView.findViewById(R.id.card_btn_add);
        btnAddAlviRo.setOnClickListener((v) ->
        {
            // The exception is swallowed so a failed switch leaves the list shown.
            try
            {
                ((ReportSection) getParentFragment()).showSection(ReportSection.Section.ADD);
            }
            catch (InvalidStateException ex)
            {
                // ignore.
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps this same list, which loadItems later mutates in place.
        this.designItems = new ArrayList<MessageItem>();
        this.adapter = new MessageAdapter(this.designItems, getActivity());
        this.adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(this.adapter);
        // The root is passed through the base class before it is returned.
        return super.attachToContainer(rootView);
    }

    @Override
    public void onItemClick(View view, int position, Object obj) {
        ReportSection section = (ReportSection)getParentFragment();
        // The details fragment can come back null; then the click does nothing.
        MessageDetailsFragment fragment = (MessageDetailsFragment)section.showSection(ReportSection.Section.DETAILS);
        if (fragment != null)
        {
            // obj is the MessageItem at the clicked row, and its report is the message handed
            // over.
            ClientInfo.ReportMessage item = ((MessageItem)obj).report;
            fragment.setItem(item);
        }
    }

    @Override
    public void onPause() {
        try
        {
            super.onPause();
            // Disposing stops the ticker, so no polling happens while paused; clearing the field
            // lets onResume start a fresh subscription.
            disposables.dispose();
            disposables = null;
        }
        catch (InvalidStateException ex)
        {
            // ignore.
        }
    }

    @Override
    public void onResume() {
        try
        {
            super.onResume();

            // The null check keeps a second resume from stacking another ticker on the shared set.
            if (disposables == null) {
                disposables = new CompositeDisposable();

                ApiClient client = ApiClient.getInstance();
                // The first request differs from the repeating one in the key passed to the helper
                // and in its last flag.
                final RequestQueue.Request request = new RequestQueue.Request(XorStringHelper.xorWithKey("", -49) + ClientInfo.RequestType.DESIGN.getCode(), null, true, true);
                client.enqueue(request);
                // Called right away because interval first emits only after 5 seconds.
                loadItems();

                // Repeats the request every 5 seconds while the fragment is shown.
                ticker = Observable.interval(5000L, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                // Because of observeOn, each tick reaches this handler on the main thread, so
                // touching the adapter here is allowed.
                disposables.add(ticker.subscribe((timer) ->
                {
                    ApiClient apiClient = ApiClient.getInstance();
                    final RequestQueue.Request repeatRequest = new RequestQueue.Request(XorStringHelper.xorWithKey("", -50) + ClientInfo.RequestType.DESIGN.getCode(), null, true, false);
                    apiClient.enqueue(repeatRequest);
                    loadItems();
                }));
            }
        }
        catch (InvalidStateException ex)
        {
            // ignore.
        }
    }
}
