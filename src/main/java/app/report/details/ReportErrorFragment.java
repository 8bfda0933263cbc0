/*
 * Shows the session's report messages as a list ordered by descending id, and keeps it refreshed
 * while the fragment is started. onCreateView builds the item list and MessageAdapter, and
 * loadItems then refills them from AppSession. onStart logs a message, enqueues a request and
 * reloads the list, then repeats the request and reload every five seconds until onStop disposes
 * the subscription. The disposable holder is static, so only one started instance polls at a time.
 * Clicks are forwarded to the parent fragment as ReportsCallback events.
 */
package app.report.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.errors.Logger;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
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

public class ReportErrorFragment extends BaseFragment implements MessageAdapter.MessageItemClickListener {

    /**
     * Static, so every instance shares it; null means no polling is running, and onStart uses that
     * to decide whether to start it.
     */
    private static CompositeDisposable disposables;
    private static Observable<Long> ticker;

    /**
     * Backing list handed to the adapter; loadItems changes it in place so the adapter sees the
     * new contents.
     */
    private ArrayList<MessageItem> items;

    /**
     * Needs onCreateView to have run first, because items and adapter are only set there.
     */
    public void loadItems(){
        // Rebuild the list from the session's messages
        items.clear();
        // Sorted in place below, so the list returned by getMessages is reordered too.
        ArrayList<ClientInfo.ReportMessage> messages = AppSession.getInstance().clientInfo.getMessages();

        // Highest id first. For example, ids 3, 7 and 5 end up ordered 7, 5, 3.
        Collections.sort(messages, new ErrorInfoComparator());

        for (ClientInfo.ReportMessage message : messages){
            MessageItem item = new MessageItem(message);
            items.add(item);
        }

        // Signals a full change, since the items were cleared and rebuilt rather than updated one
        // by one.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_fragment_reporterror_1_list, container, false);

        // Handle Clicks on "Add new Report"
        v.findViewById(R.id.card_btn_add).setOnClickListener( objectView -> {
            // The parent fragment must implement ReportsCallback or the cast fails; a
            // NavigationException from dispatch is dropped and the click does nothing.
            try {
                ((ReportsCallback) getParentFragment()).dispatch(ReportsCallback.CallbackEvent.ADD_REPORT);
            }catch (NavigationException ignored){}
        });

        // Prepare list
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Prepare data
        items = new ArrayList<>();

        // Assign data adapter to view
        adapter = new MessageAdapter(items,getContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return super.attachToContainer(v);
    }

    private MessageAdapter adapter;

    @Override
    public void onItemClick(View view, int position, Object dataItem) {
        // SHOW_DETAILS may return null; otherwise the returned fragment is cast to
        // MessageDetailsFragment and given the clicked item's report.
        Fragment fragment = ((ReportsCallback) getParentFragment()).dispatch(ReportsCallback.CallbackEvent.SHOW_DETAILS);
        if (fragment != null) {
            ((MessageDetailsFragment) fragment).setMessage(((MessageItem)dataItem).report);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // another list started meanwhile shares it and may have stopped and cleared it first
            if (disposables != null) disposables.dispose();
            // Clearing the field lets the next onStart of any instance start polling again.
            disposables = null;
        }catch (NavigationException ignored){}
    }

    @Override
    public void onStart() {
        super.onStart();

        // An instance started while another holds the shared disposables starts no requests or
        // polling of its own.
        if (disposables == null){
            disposables = new CompositeDisposable();
            // This seed test picks which string is transformed; the seed is a divisor, so a zero
            // seed would throw ArithmeticException.
            int seed = DataAdapterHelper.getSeed();
            Logger.log(DataAdapterHelper.transform(17,
                    seed * 2 % seed == 0 ? "\\w`gtqrTpio"
                            : XorStringHelper.xorWithKey("ba6f2;h8n76ms#(vp$\"-)+yz&.//t{ruv}|u+({", 36)),
                    Logger.LogCategory.ERROR);

            int requestSeed;
            // The request string is picked and transformed the same way, then the CURRENT request
            // type code is appended.
            ApiClient.getInstance().enqueue(new RequestQueue.Request(DataAdapterHelper.transform(-32,
                    (requestSeed = DataAdapterHelper.getSeed()) * 4 % requestSeed != 0
                            ? XorStringHelper.xorWithKey("/.xuw-|h4hamc4mn=nnfekly{&rpt|\u007f-/)q/)|-", 73)
                            : "-$10%\"#h$ 9?c") + ClientInfo.RequestType.CURRENT.getCode(), null,true, true));
            loadItems();
            // Emits every 5000 ms, the first time after 5000 ms; results are observed on the main
            // thread so loadItems can update the adapter.
            ticker = Observable.interval(5000L, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            // Send the follow-up request when the observable emits
            disposables.add(ticker.subscribe(tick -> {
                int followUpSeed;
                // Built like the request in onStart, but with the last constructor argument false.
                ApiClient.getInstance().enqueue(new RequestQueue.Request(DataAdapterHelper.transform(-75,
                        (followUpSeed = DataAdapterHelper.getSeed()) * 3 % followUpSeed == 0 ? "xsdkx}~3qwl4n"
                                : XorStringHelper.xorWithKey("S`h~+mab/\u007fd`3gbw~vj:xspszne\"kaw9", 7))
                        + ClientInfo.RequestType.CURRENT.getCode(), null,true, false));
                loadItems();
            }));
        }
    }

    public class ErrorInfoComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            try {
                return compareById((ClientInfo.ReportMessage) a, (ClientInfo.ReportMessage) b);
            }catch (NavigationException ignored){return 0;}
        }

        public int compareById(ClientInfo.ReportMessage a, ClientInfo.ReportMessage b) {
            int idB;
            int idA;
            try {
                idB = b.id;
                idA = a.id;
            }catch (NavigationException ignored){return 0;}
            // Negative when a has the larger id, so a sorts first: a.id 7 and b.id 3 give 3 - 7 =
            // -4.
            return idB - idA;
        }
    }
}
