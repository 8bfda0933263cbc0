/*
 * Builds a vertical list of selectable entries and routes taps by list position to session
 * changes, host actions or a queued request. Favourites, categories and history are always added,
 * in that order; the multi-cut entry is appended only when the plotter mode differs from
 * NO_MULTI_CUT. Because onItemClick switches on position, the order of the add calls defines what
 * each tap does, and position 3 exists only when the multi-cut entry was added. The parent
 * fragment must be a MainActivityHost and the activity an ActivityTop_v3, as both are cast.
 */
package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.RequestQueue;
import app.store.LocalizationHelper;
import app.store.PlotterSettings;
import app.ui.fragments.BaseFragment;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.SelectAdapter;
import com.midera.cutanduse.dataadapters.SelectItem;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

/**
 * Presents the main selection screen with options for favourites, categories,
 * history, and (depending on plotter mode) multi-cut.
 */
public class SelectOptionFragment extends BaseFragment
        implements SelectAdapter.SelectItemClickListener {

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState ) {
        // get the view
        View v = inflater.inflate(
                R.layout.menu_fragment_designs_01_selectoption, container, false );

        // find the ui references and set main variables
        RecyclerView mRecyclerView = v.findViewById( R.id.recycler_view );
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        mRecyclerView.setHasFixedSize( true );

        WrapContentLinearLayoutManager mLayoutManager =
                new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager( mLayoutManager );
        // Draws a divider between rows in the same vertical direction as the layout manager.
        mRecyclerView.addItemDecoration( new DividerItemDecoration( mRecyclerView.getContext(), DividerItemDecoration.VERTICAL ) );

        // create the item list and its adapter
        ArrayList<SelectItem> itemList = new ArrayList<>();
        SelectAdapter selectAdapter = new SelectAdapter( itemList, getActivity() );
        // Registers this fragment, so taps arrive at onItemClick below.
        selectAdapter.setOnItemClickListener( this );
        mRecyclerView.setAdapter( selectAdapter );

        // add items to the list
        itemList.add( new SelectItem(
                XorStringHelper.xorWithKey("", 1007),
                LocalizationHelper.resolveResource( getContext(), R.string.text_select_favourites ),
                R.drawable.gfx_v3_icon_favorites_red) );
        itemList.add( new SelectItem(
                XorStringHelper.xorWithKey("", 62),
                LocalizationHelper.resolveResource( getContext(), R.string.text_select_categories_brands ),
                R.drawable.gfx_v3_icon_categories) );
        itemList.add( new SelectItem(
                XorStringHelper.xorWithKey("", 3),
                LocalizationHelper.resolveResource( getContext(), R.string.text_select_history ),
                R.drawable.gfx_v3_icon_history) );
        // Any mode other than NO_MULTI_CUT's value adds a fourth row, which becomes position 3 in
        // onItemClick.
        if (PlotterSettings.getMode()
                != PlotterSettings.PlotterMode.NO_MULTI_CUT.getValue()) {
            itemList.add( new SelectItem(
                    XorStringHelper.xorWithKey("", 605),
                    LocalizationHelper.resolveResource( getContext(), R.string.text_select_multi_cut ),
                    R.drawable.gfx_v3_icon_multiple_cuts) );
        }

        ( ( ActivityTop_v3 ) getActivity() ).showLogo( true );

        return super.attachToContainer( v );
    }


    @Override
    public void onItemClick( View itemView, int position, Object item ) {
        // The cast throws ClassCastException if the parent is not a MainActivityHost.
        MainActivityHost host = (( MainActivityHost )getParentFragment());
        switch( position ) {
            // Positions outside 0 to 3 fall through without any action.
            default:
                break;
            case 0:
                // Only this entry sets a filter mode before asking the host for DESIGNS.
                AppSession.getInstance().setFilterMode(
                        AppSession.FilterMode.FAVOURITES );
                host.handleAction( MainActivityHost.Action.DESIGNS );
                break;
            case 1:
                host.handleAction( MainActivityHost.Action.CATEGORIES );
                break;
            case 2:
                // History only queues a request on the shared ApiClient; the host is not asked to
                // change screens.
                ApiClient.getInstance().enqueue(
                        new RequestQueue.Request(
                                XorStringHelper.xorWithKey("", 3),
                                null ) );
                break;
            case 3:
                host.handleAction( MainActivityHost.Action.MULTI_CUT );
                break;
        }
    }


}
