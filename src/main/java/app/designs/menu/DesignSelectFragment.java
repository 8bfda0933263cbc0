/*
 * Shows the designs that match the session's current filter mode and search text, and turns taps
 * into session changes and queued API requests. onCreateView creates the adapter and publishes its
 * backing list through the static displayedDesigns. onResume sets the title bar and subtitle for
 * the mode and then calls refreshDesignList, which refills that list from ClientInfo and runs the
 * adapter filter. The filter's callback, updateEmptyState, swaps the list for a no-results text
 * when nothing matches. Row taps set the active design or variant, favourite taps flip the flag
 * and queue a request, and clearSelection sends the host back to the category menu.
 */
package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.BaseFragment;
import app.entries.ApiClient;
import app.entries.AppSession;
import app.entries.AppSession.FilterMode;
import app.entries.ClientInfo;
import app.entries.RequestQueue;
import app.errors.Logger;
import app.store.LocalizationHelper;
import app.toast.ToastHelper;

import com.midera.cutanduse.activities.ActivityTop_v3;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.midera.cutanduse.dataadapters.DesignAdapter;
import com.midera.cutanduse.dataadapters.DesignItem;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class DesignSelectFragment extends BaseFragment implements DesignAdapter.DesignClickListener {

   /**
    * Static and shared: it is the same list the adapter was built with, so refreshDesignList
    * refills the adapter's data in place. It is null until onCreateView runs, and each later
    * onCreateView replaces it with the new instance's list.
    */
   public static ArrayList<DesignItem> displayedDesigns;

   private DesignAdapter designAdapter;

   private RecyclerView designRecycler;

   private TextView noResultsText;

   /** Back to the designs list of the current filter mode (after a code check while more are pending). */
   public static void navigateFromState(Fragment host) {
      ((MainActivityHost) host).handleAction(MainActivityHost.Action.DESIGNS);
   }

   /**
    * Both values are cleared before SHOW_CATEGORIES, so no mirroring or orientation from the
    * previous design carries into the next pick; the parent fragment must be a MainActivityHost.
    */
   public void clearSelection() {
      // forget the chosen mirroring and the design orientation
      AppSession.getInstance().clientInfo.setSelection(null);
      AppSession.getInstance().clientInfo.setDesignOrientation(null);

      // activate selection of categories
      ((MainActivityHost)getParentFragment()).handleAction(MainActivityHost.Action.SHOW_CATEGORIES);
   }

   /**
    * Requires onCreateView to have run, since it uses displayedDesigns and the adapter, and
    * changes nothing when clientInfo is null. MOST, HISTORY and NEW read their own source lists;
    * every other mode starts from the full design list, which the loop below narrows.
    */
   public void refreshDesignList() {
      ClientInfo clientInfo = AppSession.getInstance().clientInfo;

      // get current filter mode
      FilterMode mode = AppSession.getInstance().getFilterMode();

      if(clientInfo != null) {
         // filter designs for display
         ArrayList<ClientInfo.Design> designs = null;
         ArrayList<ClientInfo.DesignVariant> history = null;

         // apply filter
         if(mode == FilterMode.MOST) {
            designs = clientInfo.getMostUsedDesigns();
         } else if(mode == FilterMode.HISTORY) {
            // In HISTORY mode designs stays null, so only the variant loop below adds items.
            history = clientInfo.getHistoryVariants();
         } else if(mode == FilterMode.NEW) {
            designs = clientInfo.getNewDesigns();
         } else {
            designs = clientInfo.getDesigns();
         }

         // update display
         displayedDesigns.clear();

         if(designs != null) {
            // Each check is a separate if for every design. For example, in FAVOURITES mode with
            // three designs, one of them a favourite, one item is added. A mode matched by none of
            // these checks adds nothing.
            for (ClientInfo.Design design : designs) {
               // add the design when it matches the current filter mode
               if ((mode == FilterMode.SEARCH) || (mode == FilterMode.MOST) || (mode == FilterMode.HISTORY)
                       || (mode == FilterMode.MULTI_CUT) || (mode == FilterMode.PHOTO)) {
                  displayedDesigns.add(new DesignItem(design));
               } else if ((mode == FilterMode.FAVOURITES) && design.favourite) {
                  displayedDesigns.add(new DesignItem(design));
               }

               if ((mode == FilterMode.NEW) && design.isNew) {
                  displayedDesigns.add(new DesignItem(design));
               }

               if (mode == FilterMode.CATEGORY) {
                  // The session's category code must be non-null, because contentEquals throws on
                  // null; CategorySelectFragment sets it before switching to this mode. Example:
                  // with code "A", only designs whose categoryCode is "A" are kept.
                  if (design.categoryCode.contentEquals(AppSession.getInstance().getCategoryCode())) {
                     displayedDesigns.add(new DesignItem(design));
                  }
               }
            }
         }

         if(history != null) {
            for(ClientInfo.DesignVariant variant : history) {
               if(mode == FilterMode.HISTORY) {
                  DesignItem item = new DesignItem(variant);

                  displayedDesigns.add(item);
               }
            }
         }

         // trigger adapter data filter
         designAdapter.getFilter().filter(AppSession.getInstance().getSearchText(), this::updateEmptyState);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.menu_fragment_designs_03_selectdesign, container, false);

      designRecycler = view.findViewById(R.id.recycler_view);
      designRecycler.setHasFixedSize(true);

      WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
      designRecycler.setLayoutManager(layoutManager);

      // create adapter and place data in it
      ArrayList<DesignItem> designs = new ArrayList<>();

      // The adapter's backing list is exposed statically so refreshDesignList can refill it.
      displayedDesigns = designs;

      designAdapter = new DesignAdapter(designs, getActivity());

      designAdapter.setOnItemClickListener(this);
      // The favourite control has its own listener, so tapping it toggles the flag instead of
      // opening the design; its long click returns false.
      designAdapter.setOnFavouriteClickListener(new DesignAdapter.DesignClickListener() {
         @Override
         public void onItemClick(View view, int position, Object item) {
            try {
               toggleFavourite(item);
            } catch (FavouriteToggleException e) {
               // ignored
            }
         }

         @Override
         public boolean onItemLongClick(View view, int position, Object item) {
            return false;
         }
      });

      designRecycler.setAdapter(designAdapter);

      noResultsText = view.findViewById(R.id.text_noresults);
      // Stays hidden until the first filter result decides whether the list or this text is shown.
      noResultsText.setVisibility(View.GONE);

      // attach layout to display
      return super.attachToContainer(view);
   }

   @Override
   public void onResume() {
      super.onResume();

      // The title text follows the filter mode. For FAVOURITES and SEARCH, the third title bar
      // argument is false only while the host's search state is 0; every other titled mode passes
      // true, and CATEGORY shows the raw category code as its title.
      FilterMode mode = AppSession.getInstance().getFilterMode();

      if(mode == FilterMode.FAVOURITES) {
         if(((MainActivityHost)getParentFragment()).getSearchState() == 0) {
            ((ActivityTop_v3)getActivity()).setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.text_select_favourites), "", false);
         } else {
            ((ActivityTop_v3)getActivity()).setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.text_select_favourites), "", true);
         }
      }

      if(mode == FilterMode.NEW) {
         ((ActivityTop_v3)getActivity()).setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.text_select_new), "", true);
      }

      if(mode == FilterMode.CATEGORY) {
         ((ActivityTop_v3) getActivity()).setTitleBar(AppSession.getInstance().getCategoryCode(), "", true);
      }

      if(mode == FilterMode.MOST) {
         ((ActivityTop_v3)getActivity()).setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.text_select_most), "", true);
      }

      if(mode == FilterMode.HISTORY) {
         ((ActivityTop_v3)getActivity()).setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.text_select_history), "", true);
      }

      if(mode == FilterMode.SEARCH) {
         if(((MainActivityHost)getParentFragment()).getSearchState() == 0) {
            ((ActivityTop_v3)getActivity()).setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.menu_search), "", false);
         } else {
            ((ActivityTop_v3)getActivity()).setTitleBar(LocalizationHelper.resolveResource(getContext(), R.string.menu_search), "", true);
         }
      }

      // Multi-cut takes precedence over warranty for the subtitle; with neither, the subtitle is
      // cleared so text from an earlier mode does not remain.
      if(AppSession.getInstance().isMultiCut()) {
         ((ActivityTop_v3)getActivity()).setSubtitle(LocalizationHelper.resolveResource(getContext(), R.string.text_select_multi_cut));
      } else {
         if(AppSession.getInstance().isWarranty()) {
            ((ActivityTop_v3)getActivity()).setSubtitle(LocalizationHelper.resolveResource(getContext(), R.string.text_select_warranty));
         } else {
            ((ActivityTop_v3)getActivity()).setSubtitle("");
         }
      }

      int key = XorStringHelper.key();
      Logger.log(XorStringHelper.decode(key * 5 % key == 0 ? "" : XorStringHelper.decode("", 120), 3), Logger.LogCategory.INFO);

      // refresh all data
      refreshDesignList();
   }

   @Override
   public void onItemClick(View view, int position, Object item) {
      // A row holds a design, a variant or both, and both branches below can run. A design row
      // becomes the active design, any active variant is cleared, and a request is queued that
      // ends with the design code followed by the locale code.
      DesignItem designItem = (DesignItem)item;

      if(designItem.design != null) {
         AppSession.getInstance().clientInfo.setActiveDesign(designItem.design);
         AppSession.getInstance().clientInfo.setActiveVariant(null);

         String localeCode = LocalizationHelper.resolveResource(getContext(), R.string.locale_code);

         int key = DataAdapterHelper.key();
         ApiClient.getInstance().enqueue(new RequestQueue.Request(
                 DataAdapterHelper.decode(153, key * 4 % key != 0 ? DataAdapterHelper.decode(62, "") : "") +
                 designItem.design.code + "" + localeCode, null));
      }

      // For a variant row, the active design comes from the item itself and may differ from the
      // variant's own design. The request uses the code of the variant's design, and when the
      // variant has no design a short toast is shown instead.
      if(designItem.variant != null) {
         AppSession.getInstance().clientInfo.setActiveDesign(designItem.design);
         AppSession.getInstance().clientInfo.setActiveVariant(designItem.variant);

         if(designItem.variant.design != null) {
            String localeCode = LocalizationHelper.resolveResource(getContext(), R.string.locale_code);

            int key = DataAdapterHelper.key();
            ApiClient.getInstance().enqueue(new RequestQueue.Request(
                  DataAdapterHelper.decode(6, key * 2 % key != 0 ? XorStringHelper.decode("", 51) : "") +
                  designItem.variant.design.code + "" + localeCode, null));
         } else {
            int key = DataAdapterHelper.key();
            ToastHelper.showShortToast(DataAdapterHelper.decode(2025, key * 2 % key == 0 ? "" : DataAdapterHelper.decode(97, "")));
         }
      }
   }

   /**
    * Flips the flag locally and refreshes the adapter before queuing the request, so the row
    * updates without waiting for the server. The request is chosen by the new flag value and has
    * the design code appended. Always returns true, and the item must hold a non-null design.
    */
   public boolean toggleFavourite(Object item) {
      DesignItem designItem = (DesignItem)item;
      designItem.design.favourite = !designItem.design.favourite;

      designAdapter.refresh();

      if(designItem.design.favourite) {
         int key = XorStringHelper.key();
         ApiClient.getInstance().enqueue(new RequestQueue.Request(
               XorStringHelper.decode(key * 3 % key == 0 ? "" : DataAdapterHelper.decode(26, ""), 148) + designItem.design.code, null));
      } else {
         int key = XorStringHelper.key();
         ApiClient.getInstance().enqueue(new RequestQueue.Request(
               XorStringHelper.decode(key * 2 % key == 0 ? "" : DataAdapterHelper.decode(39, ""), 209) + designItem.design.code, null));
      }

      return true;
   }

   /**
    * Long presses on a row are reported as handled and do nothing.
    */
   @Override
   public boolean onItemLongClick(View view, int position, Object item) {
      return true;
   }

   /**
    * The count argument is not used; visibility depends on the adapter's displayed count after
    * filtering, so a count of 0 hides the list and shows the no-results text.
    */
   public void updateEmptyState(int count) {
      if(designAdapter.getDisplayedCount() > 0) {
         designRecycler.setVisibility(View.VISIBLE);

         noResultsText.setVisibility(View.GONE);
      } else {
         designRecycler.setVisibility(View.GONE);

         noResultsText.setVisibility(View.VISIBLE);
      }
   }
}
