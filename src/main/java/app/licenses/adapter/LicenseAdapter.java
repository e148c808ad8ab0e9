/*
 * Shows a list of LicenseInfo records in a RecyclerView, one inflated card per record.
 * onCreateViewHolder inflates the card, and LicenseViewHolder takes its views from the inherited
 * binding. onBindViewHolder copies the record's four text fields into those views and attaches
 * fresh click listeners. Each listener holds the adapter and the record, so it can reach the
 * shared context when clicked.
 */
package app.licenses.adapter;

import app.licenses.model.LicenseInfo;
import app.main.base.BaseItemHolder;
import app.ui.binding.InfoCardBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fun.priritix.saomadag.R;

import java.util.List;

/**
 * 开源许可证项适配器类
 */
public class LicenseAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Held by reference, not copied. If the list changes later, the usual RecyclerView notify
     * calls are needed for the screen to follow.
     */
    public List<LicenseInfo> licenses;

    /**
     * 构造函数
     * 分配Context对象
     * @param context 该适配器所使用的Context，用于打开链接。
     * @param licenses 该适配器所需显示的项目列表。
     */
    public LicenseAdapter(Context context, List<LicenseInfo> licenses) {
        this.context = context;
        this.licenses = licenses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_opensourcelicense,
                parent,
                false
        );
        return new LicenseViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // 返回项的数量
        return licenses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast is needed because the adapter is declared raw. Any other holder type reaching
        // here would throw ClassCastException.
        LicenseViewHolder holder = (LicenseViewHolder) viewHolder;
        LicenseInfo license = licenses.get(position);
        holder.nameText.setText(license.name);
        holder.authorText.setText(license.author);
        holder.descriptionText.setText(license.description);
        holder.licenseText.setText(license.license);
        // 设置对应的click 监听
        holder.linkImage.setOnClickListener(new LicenseIconClickListener(this, license));
        holder.itemView.setOnClickListener(new LicenseRowClickListener(this, license));
    }

    /**
     * ViewHolder 类
     *
     */
    public class LicenseViewHolder extends BaseItemHolder<InfoCardBinding> {
        public TextView nameText;
        public TextView authorText;
        public TextView descriptionText;
        public TextView licenseText;
        public ImageView linkImage;

        /**
         * Views are looked up once from the binding. Name goes to nameText, author to authorText,
         * description to describeText and license to licenseText.
         */
        public LicenseViewHolder(View view) {
            super(view);
            nameText = binding.nameText;
            authorText = binding.authorText;
            descriptionText = binding.describeText;
            licenseText = binding.licenseText;
            linkImage = binding.goImage;
        }
    }
}
