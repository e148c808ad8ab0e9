/*
 * Base RecyclerView holder that binds an item view to an InfoCardBinding by looking up five child
 * views in turn. Before each lookup its id is stored in missingId. When a lookup returns null, the
 * chain stops there, and that id names the missing view in the thrown exception.
 */
package app.main.base;

import androidx.viewbinding.ViewBinding;

import app.licenses.adapter.LicenseAdapter;
import app.ui.binding.InfoCardBinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fun.priritix.saomadag.R;

public abstract class BaseItemHolder<T extends ViewBinding> extends RecyclerView.ViewHolder {
    public T binding;

    public View view;

    public BaseItemHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        // Only a LicenseAdapter.LicenseViewHolder can be built from this constructor, because the cast
        // fails for any other subclass.
        View root = ((LicenseAdapter.LicenseViewHolder) this).view;
        // 依次查找条目中的各个视图，缺失时抛出异常
        int missingId = R.id.tv_author_item_osl;
        TextView authorView = root.findViewById(R.id.tv_author_item_osl);
        if (authorView != null) {
            missingId = R.id.tv_describe_item_osl;
            TextView describeView = root.findViewById(R.id.tv_describe_item_osl);
            if (describeView != null) {
                missingId = R.id.tv_go_item_osl;
                ImageView goView = root.findViewById(R.id.tv_go_item_osl);
                if (goView != null) {
                    missingId = R.id.tv_license_item_osl;
                    TextView licenseView = root.findViewById(R.id.tv_license_item_osl);
                    if (licenseView != null) {
                        missingId = R.id.tv_name_item_osl;
                        TextView nameView = root.findViewById(R.id.tv_name_item_osl);
                        if (nameView != null) {
                            // The root is cast to ConstraintLayout and the binding to T without a
                            // check, so T must be InfoCardBinding for later reads of binding to
                            // work.
                            binding = (T) new InfoCardBinding((ConstraintLayout) root, authorView, describeView,
                                    goView, licenseView, nameView);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null. getResourceName turns the recorded id into
        // its full package:type/entry name, which is added to the exception message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
