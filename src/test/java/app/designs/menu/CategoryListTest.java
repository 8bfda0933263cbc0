/*
 * Checks that SelectCategoryAdapter clears a recycled row's picture. One row view is created and
 * bound first to a category whose second constructor argument is set, then to one where it is
 * null. The row's ImageView is expected to go from holding a drawable to holding none. Robolectric
 * supplies the application context the adapter inflates its row with.
 */
package app.designs.menu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.midera.cutanduse.dataadapters.CategoryItem;
import com.midera.cutanduse.dataadapters.SelectCategoryAdapter;
import com.plotter.pea.lamelplotterapp.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D2: the category list's rows. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // A recycled row that showed a category's picture shows none for a category without one.
    @Test
    public void rowOfACategoryWithoutRenderDropsThePreviousPicture() {
        ArrayList<CategoryItem> items = new ArrayList<>();
        items.add(new CategoryItem("PH", "PH", "Phones"));
        items.add(new CategoryItem("TB", null, "Tablets"));
        SelectCategoryAdapter adapter = new SelectCategoryAdapter(items, context);
        // A FrameLayout is passed only as the parent ViewGroup that onCreateViewHolder needs. The
        // same holder is then bound twice, which is how a RecyclerView reuses a row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        ImageView image = row.itemView.findViewById(R.id.cv_image);
        adapter.onBindViewHolder(row, 0);
        assertNotNull(image.getDrawable());
        // Position 1 has null where position 0 had "PH", so the drawable from the first bind must
        // not survive this one.
        adapter.onBindViewHolder(row, 1);
        assertNull(image.getDrawable());
    }
}
