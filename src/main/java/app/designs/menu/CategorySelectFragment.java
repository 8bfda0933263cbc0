/*
 * Lists the client's categories from the session in a vertical list and, when one is tapped,
 * stores its code in the session, switches the design filter to category mode and asks the parent
 * host to show designs. onCreateView builds the rows once from AppSession's client info, and
 * onItemClick needs the parent fragment to be a MainActivityHost.
 */
package app.designs.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.BaseFragment;
import app.entries.AppSession;
import app.entries.ClientInfo;

import com.midera.cutanduse.dataadapters.WrapContentLinearLayoutManager;
import com.midera.cutanduse.dataadapters.CategoryItem;
import com.midera.cutanduse.dataadapters.SelectCategoryAdapter;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

public class CategorySelectFragment extends BaseFragment implements SelectCategoryAdapter.OnItemClickListener {
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.menu_fragment_designs_02_selectcategory, container, false);
      RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
      recyclerView.setHasFixedSize(true);

      WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
      recyclerView.setLayoutManager(layoutManager);

      // The same list object given to the adapter is filled below, so the rows appear only if the
      // adapter reads this list rather than a copy of it.
      ArrayList<CategoryItem> categoryItems = new ArrayList<>();
      SelectCategoryAdapter selectCategoryAdapter = new SelectCategoryAdapter(categoryItems, getActivity());
      selectCategoryAdapter.setOnItemClickListener(this);
      recyclerView.setAdapter(selectCategoryAdapter);

      // Client info must already be loaded in the session, because a null clientInfo or a null
      // category list throws here; an empty category list gives an empty menu.
      ArrayList<ClientInfo.Category> clientCategories = AppSession.getInstance().clientInfo.getCategories();

      for(int i = 0 ; i < clientCategories.size() ; i++) {
         categoryItems.add(new CategoryItem(clientCategories.get(i).code, clientCategories.get(i).code, clientCategories.get(i).label));
      }

      // attach to display
      return super.attachToContainer(view);
   }

   /**
    * Order matters: the code and the filter mode are set before SHOW_DESIGNS, so the design list
    * built next is filtered by this category.
    */
   @Override
   public void onItemClick(View view, int position, Object item) {
      // remember selected category
      AppSession.getInstance().setCategoryCode(((CategoryItem)item).getCode());

      // setup filtering
      AppSession.getInstance().setFilterMode(AppSession.FilterMode.CATEGORY);

      // update screen
      ((MainActivityHost)getParentFragment()).handleAction(MainActivityHost.Action.SHOW_DESIGNS);
   }
}
