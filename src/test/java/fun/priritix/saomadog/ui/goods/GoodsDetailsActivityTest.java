/*
 * Robolectric tests for the goods screen: a barcode is looked up through the QR screen's input
 * dialog, using the barcode dialog test's static helpers, and the goods activity is built from the
 * intent that lookup starts. The tests read the filled-in views, tap each copy target and compare
 * the clipboard with the toast. They follow the share, search and recommended-item taps through
 * the intents the application records. lookUpGoods needs a QR screen from openQrScreen, because it
 * types into that screen's input dialog. nextStarted drains one application-wide queue, so intents
 * must be taken in the order they were started.
 */
package fun.priritix.saomadog.ui.goods;

import static app.barcode.dialog.BarCodeDialogTest.clipboard;
import static app.barcode.dialog.BarCodeDialogTest.enter;
import static app.barcode.dialog.BarCodeDialogTest.lookUp;
import static app.barcode.dialog.BarCodeDialogTest.openInput;
import static app.barcode.dialog.BarCodeDialogTest.openQrScreen;
import static app.barcode.dialog.BarCodeDialogTest.shownCode;
import static app.barcode.dialog.BarCodeDialogTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.AppDriver;
import fun.priritix.saomadog.ui.activity.BrowserActivity;
import fun.priritix.saomadog.ui.qrcode.QrcodeResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Looking up a barcode the server holds, from the launcher, opens its goods screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {

    /**
     * The copied block joins labelled lines with newlines in a fixed order: name, code, supplier,
     * address, price. Both the info row and the share text must produce it exactly.
     */
    private static final String MILK = "商品名称：示例纯牛奶 250ml\n条码：6901234567892\n供应商：示例乳业有限公司\n"
            + "地址：内蒙古自治区呼和浩特市示例路 1 号\n参考价格：3.50元";

    @Test
    public void heldBarcodeOpensItsGoodsToCopyShareAndSearch() throws Exception {
        GoodsDetailsActivity goods = lookUpGoods(openQrScreen(), "6901234567892");
        // The title carries the code line from that block, not the goods name.
        assertEquals("条码：6901234567892", goods.getTitle().toString());
        assertEquals("示例纯牛奶 250ml", text(goods, R.id.tv_goods_name));
        assertEquals("示例乳业有限公司", text(goods, R.id.tv_goods_company));
        assertEquals("3.50元", text(goods, R.id.tv_goods_price));
        assertEquals("内蒙古自治区呼和浩特市示例路 1 号", text(goods, R.id.tv_goods_addr));
        // Only the text of the first child in the ad dialog's content is compared.
        ViewGroup ad = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("AD 946134357", ((TextView) ad.getChildAt(0)).getText().toString());

        // copied taps a view, checks the toast for that field and returns the clipboard. Each
        // field row copies just its value, and the info row copies the whole block.
        assertEquals(MILK, copied(goods, R.id.ll_copy_info, "商品信息已复制至剪贴板"));
        assertEquals("示例纯牛奶 250ml", copied(goods, R.id.tv_goods_name, "商品名称已复制至剪贴板"));
        assertEquals("示例乳业有限公司", copied(goods, R.id.tv_goods_company, "商品供应商已复制至剪贴板"));
        assertEquals("3.50元", copied(goods, R.id.tv_goods_price, "参考价格已复制至剪贴板"));

        ((Toolbar) goods.findViewById(R.id.toolBar)).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Sharing puts the barcode in the subject and the full block in the text.
        assertEquals("6901234567892", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(MILK, send.getStringExtra(Intent.EXTRA_TEXT));

        goods.findViewById(R.id.iv_search_baidu).performClick();
        Intent browser = nextStarted();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The search icon opens the in-app browser on a search URL built from the goods name,
        // percent-encoded as UTF-8 with the space as %20.
        assertEquals("https://www.baidu.com/s?wd=%E7%A4%BA%E4%BE%8B%E7%BA%AF%E7%89%9B%E5%A5%B6%20250ml", browser.getStringExtra("url"));
    }

    @Test
    public void recommendedGoodsShowTheirCouponAndOpenTheirLink() throws Exception {
        GoodsDetailsActivity goods = lookUpGoods(openQrScreen(), "6901234567892");
        RecyclerView list = goods.findViewById(R.id.rv_goods_list);
        // The recommendations fill in after the screen is built. The test polls until the adapter
        // is non-empty, then idles so the rows are laid out before getChildAt reads them.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        AppDriver.idle();
        assertEquals(2, list.getAdapter().getItemCount());

        View coupon = list.getChildAt(0);
        assertEquals("示例纯牛奶 250ml*24盒 整箱装", text(coupon, R.id.tv_goods_title_item));
        assertEquals("10元", text(coupon, R.id.tv_quan_item));
        assertEquals("¥59.9", text(coupon, R.id.tv_goods_price2_item));
        assertEquals("¥49.9", text(coupon, R.id.tv_goods_price1_item));
        View plain = list.getChildAt(1);
        // An item without a coupon hides the coupon box and the second price, leaving a single
        // price.
        assertEquals(View.GONE, plain.findViewById(R.id.ll_quan_item).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_goods_price2_item).getVisibility());
        assertEquals("¥32", text(plain, R.id.tv_goods_price1_item));

        // A coupon item opens its coupon link in the browser screen, and a plain item opens its
        // item link.
        coupon.performClick();
        Intent browser = nextStarted();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://coupon.scanner-backend.example/100001", browser.getStringExtra("url"));
        plain.performClick();
        assertEquals("https://item.scanner-backend.example/100002", nextStarted().getStringExtra("url"));
    }

    @Test
    public void goodsWithoutAddressOrPriceLeaveThemOut() throws Exception {
        QrcodeResultActivity qr = openQrScreen();
        // Goods without an address hide the whole address row, and the copied block leaves out the
        // address line.
        GoodsDetailsActivity water = lookUpGoods(qr, "6921168509256");
        assertEquals(View.GONE, water.findViewById(R.id.ll_goods_addr).getVisibility());
        assertEquals("2.00元", text(water, R.id.tv_goods_price));
        assertEquals("商品名称：天然饮用水 550ml\n条码：6921168509256\n供应商：示例饮品有限公司\n参考价格：2.00元",
                copied(water, R.id.ll_copy_info, "商品信息已复制至剪贴板"));

        GoodsDetailsActivity biscuits = lookUpGoods(qr, "6902538005141");
        assertEquals(View.VISIBLE, biscuits.findViewById(R.id.ll_goods_addr).getVisibility());
        // Goods with an address but no price keep the price field and show placeholder text in it.
        assertEquals("暂无", text(biscuits, R.id.tv_goods_price));
    }

    /**
     * The helper enters the code, presses lookup on the code the dialog shows, and checks that the
     * started intent targets the goods screen. Only then does it build the activity from that
     * intent and idle so its data is shown.
     */
    private static GoodsDetailsActivity lookUpGoods(QrcodeResultActivity qr, String code) throws Exception {
        enter(openInput(qr), code);
        lookUp(shownCode());
        Intent intent = nextStarted();
        assertEquals(GoodsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        AppDriver.idle();
        return goods;
    }

    private static String copied(GoodsDetailsActivity goods, int id, String toast) {
        goods.findViewById(id).performClick();
        assertEquals(toast, AppDriver.latestToast());
        return clipboard();
    }

    private static Intent nextStarted() {
        // The application shadow records starts from every activity. The helper works the same
        // whether the QR screen or the goods screen started the intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same read as the activity overload, for a row view inside the recommendations list.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
