/*
 * Drives the free-design form, its apply and finish screens, the orders screen, mobile binding and
 * complaints against the servers LoginManagerTest starts, using its shared api server, login and
 * waitFor. toastAfterClicking, lastBody and next are the usual checks: a toast after a click, the
 * last request body the server recorded, and the activity a screen started. next builds the target
 * activity from the intent it received, so the extras carry over. The city in AppConfig and the
 * signed-in account are process-wide, so each test sets the ones it depends on before building a
 * screen.
 */
package com.netease.neteaseyunyanapp.activity;

import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.api;
import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.login;
import static com.netease.neteaseyunyanapp.settings.login.LoginManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.model.OrdersReloadEvent;
import com.netease.neteaseyunyanapp.setting.AppConfig;
import com.netease.neteaseyunyanapp.settings.login.LoginManagerTest;
import com.netease.neteaseyunyanapp.util.ApiConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Reusing LoginManagerTest's servers means the statically imported api, login and waitFor
        // all refer to the same running instances.
        LoginManagerTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        LoginManagerTest.stopServers();
    }

    /**
     * The reset comes first so that waitFor waits for a toast caused by this click, not one left
     * from an earlier step.
     */
    private static String toastAfterClicking(Activity activity, int id) throws Exception {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the most recent matching call. When none was recorded, size() - 1 is -1 and List.get
     * throws IndexOutOfBoundsException.
     */
    private static String lastBody(String method, String path) {
        List<ApiServer.Call> calls = api.calls(method, path);
        return calls.get(calls.size() - 1).body;
    }

    /**
     * findViewsWithText matches case-insensitively on contained text anywhere under the window's
     * decor view, so a visible message is found without knowing its view id.
     */
    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started activity can be
     * followed only once.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the free design form and leaves it for the apply screen. */
    private static FreeServiceApplyActivity submitForm(FreeServiceActivity form, String mobile) throws Exception {
        type(form, R.id.freeService_name_edit, "张三");
        type(form, R.id.freeService_phoneNum_edit, mobile);
        assertEquals("已提交，请完善信息！", toastAfterClicking(form, R.id.freeService_next_button));
        assertTrue(form.isFinishing());
        return next(form, FreeServiceApplyActivity.class);
    }

    @Test
    public void freeDesignFormIsSubmittedCompletedOnTheApplyScreenAndFinished() throws Exception {
        // The form shows the city name from AppConfig, and the submitted body carries the city
        // code.
        AppConfig.setCityCode("330100");
        AppConfig.setCityName("杭州");
        FreeServiceActivity form = Robolectric.buildActivity(FreeServiceActivity.class,
                new Intent().putExtra("Type", "lijifabu")).setup().get();
        assertEquals("杭州", text(form, R.id.freeService_cityname));
        // The checks run in order: the name, then the empty mobile, then the code 20008 message
        // for a ten-digit number.
        assertEquals("请输入您的姓名！", toastAfterClicking(form, R.id.freeService_next_button));
        type(form, R.id.freeService_name_edit, "张三");
        assertEquals("请输入正确的手机号！", toastAfterClicking(form, R.id.freeService_next_button));
        type(form, R.id.freeService_phoneNum_edit, "2380000000");
        assertEquals(ApiConfig.getErrorMessage(1, 20008), toastAfterClicking(form, R.id.freeService_next_button));
        FreeServiceApplyActivity apply = submitForm(form, "13800000002");
        String submitted = lastBody("POST", "/api/cus-forms");
        // The body is the assertion message, so a failure shows what was actually posted.
        assertTrue(submitted, submitted.contains("\"cityCode\":\"330100\"") && submitted.contains("\"mobile\":\"13800000002\""));

        // the apply screen starts from the first house type, time and district of the city
        assertEquals("一居", text(apply, R.id.freeServiceApply_HouseType_tv));
        assertEquals("一个月内", text(apply, R.id.freeServiceApply_DecorationTime_tv));
        assertEquals("西湖区", text(apply, R.id.freeServiceApply_Location_Area_tv));
        apply.findViewById(R.id.freeServiceApply_HouseType_layout).performClick();
        NumberPicker single = (NumberPicker) apply.findViewById(R.id.freeServiceApply_picker);
        // The shadow's listener is called directly, from value 0 to 2. The completed body later
        // carries houseType 3 for this index 2.
        shadowOf(single).getOnValueChangeListener().onValueChange(single, 0, 2);
        apply.findViewById(R.id.freeServiceApply_enable).performClick();
        apply.findViewById(R.id.freeServiceApply_Location_layout).performClick();
        ((NumberPicker) apply.findViewById(R.id.freeServiceApply_Double_Picker_area)).setValue(1);
        apply.findViewById(R.id.freeServiceApply_Double_enable).performClick();
        assertEquals("滨江区", text(apply, R.id.freeServiceApply_Location_Area_tv));
        // A non-numeric area and one above 100000 are both refused before anything is sent.
        type(apply, R.id.freeServiceApply_HouseArea_ed, "十");
        assertEquals("请输入正确的房屋面积", toastAfterClicking(apply, R.id.freeServiceApply_Apply_button));
        type(apply, R.id.freeServiceApply_HouseArea_ed, "100001");
        assertEquals("面积不能大于100000", toastAfterClicking(apply, R.id.freeServiceApply_Apply_button));
        type(apply, R.id.freeServiceApply_HouseArea_ed, "89.5");
        type(apply, R.id.freeServiceApply_CommunityName_ed, "西溪花园");
        type(apply, R.id.freeServiceApply_Address_ed, "3幢2单元");
        apply.findViewById(R.id.freeServiceApply_Apply_button).performClick();
        // Finishing marks the end of a successful PUT; lastBody then reads that request.
        waitFor(apply::isFinishing);
        String completed = lastBody("PUT", "/api/cus-forms/");
        // areaSize is sent as the typed string "89.5", while houseType is a number.
        assertTrue(completed, completed.contains("\"houseType\":3") && completed.contains("\"districtName\":\"滨江区\"")
                && completed.contains("\"areaSize\":\"89.5\"") && completed.contains("\"address\":\"3幢2单元\""));
        FreeServiceFinishActivity finish = next(apply, FreeServiceFinishActivity.class);
        assertEquals("免费服务", text(finish, R.id.title));
        // The finish screen closes itself within three seconds of looper time, without any user
        // action.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(finish.isFinishing());

        // a city that is not open: the picker starts from the first open city, and the apply screen asks for one
        AppConfig.setCityCode("320100");
        AppConfig.setCityName("南京");
        form = Robolectric.buildActivity(FreeServiceActivity.class, new Intent().putExtra("Type", "lijifabu")).setup().get();
        apply = submitForm(form, "13800000003");
        // For a city that is not open, no district is preselected, so applying is refused until
        // one is chosen.
        assertEquals("", text(apply, R.id.freeServiceApply_Location_Area_tv));
        assertEquals("请选定所在城区", toastAfterClicking(apply, R.id.freeServiceApply_Apply_button));
        form = Robolectric.buildActivity(FreeServiceActivity.class, new Intent().putExtra("Type", "lijifabu")).setup().get();
        form.findViewById(R.id.freeService_city).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.freeService_selectcity).getVisibility());
        // Picker value 0 is the first open city.
        assertEquals(0, ((NumberPicker) form.findViewById(R.id.freeService_picker)).getValue());
    }

    @Test
    public void ordersListFormsAndOrdersWithTheirBusinessesAndBookingASupervisionReloadsThem() throws Exception {
        AppConfig.setCityCode("330100");
        AppConfig.setCityName("杭州");
        login("tester@163.com", "secret123");
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // The publish panel becomes visible once the signed-in account's data has loaded.
        waitFor(() -> orders.findViewById(R.id.orders_lijifabu).getVisibility() == View.VISIBLE);
        // the orders tab shows its list in place of the publish panel, and a reload of the forms there leaves it on screen
        ((RadioButton) orders.findViewById(R.id.orders_radio_2)).setChecked(true);
        waitFor(() -> shows(orders, "暂无订单"));
        assertTrue(shows(orders, "暂无订单"));
        // The snapshot lets the wait below detect the new GET that the event causes.
        final int asked = api.calls("GET", "/api/profile/cus-forms").size();
        // Posting through the default EventBus reaches the orders screen with no click, as the
        // rising request count shows.
        EventBus.getDefault().post(new OrdersReloadEvent(1));
        waitFor(() -> api.calls("GET", "/api/profile/cus-forms").size() > asked);
        // About 200 ms of pumping lets the reloaded answer reach the screen before the list is
        // checked again.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(orders, "暂无订单"));
        ((RadioButton) orders.findViewById(R.id.orders_radio_1)).setChecked(true);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.orders_lijifabu).getVisibility());
        orders.findViewById(R.id.orders_lijifabu_button).performClick();
        // The publish button starts FreeServiceActivity, which next builds before submitForm fills
        // it.
        FreeServiceApplyActivity apply = submitForm(next(orders, FreeServiceActivity.class), "13800000004");
        // the submitted form reaches the list through EventBus; there is no order yet
        waitFor(() -> orders.findViewById(R.id.cus_forms_list_id) != null);
        assertTrue(text(orders, R.id.cus_forms_list_id).startsWith("F"));
        ((RadioButton) orders.findViewById(R.id.orders_radio_2)).setChecked(true);
        waitFor(() -> shows(orders, "暂无订单"));
        assertTrue(shows(orders, "暂无订单"));

        // After the apply screen finishes, a fresh OrdersActivity lists the account's order and
        // its businesses.
        apply.findViewById(R.id.freeServiceApply_Apply_button).performClick();
        waitFor(apply::isFinishing);
        final OrdersActivity again = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        ((RadioButton) again.findViewById(R.id.orders_radio_2)).setChecked(true);
        waitFor(() -> again.findViewById(R.id.cus_orders_push_name_1) != null);
        assertEquals("云燕装饰", text(again, R.id.cus_orders_push_name_1));
        assertEquals("安居设计", text(again, R.id.cus_orders_push_name_2));
        assertEquals("已选定：云燕装饰为你装修！", text(again, R.id.cus_orders_businessName));

        // book the third supervision for tomorrow
        assertEquals("第三次监理", text(again, R.id.cus_orders_supervision_name_3));
        again.findViewById(R.id.cus_orders_supervision_name_3).performClick();
        // Clicking the supervision row opens a date dialog; confirming the date then opens a time
        // dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calendar months and DatePickerDialog months are both zero-based, so the month passes
        // through unchanged. Calendar.DATE is the day of the month.
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        // The reset comes just before confirming the time, so the toast checked afterwards is the
        // booking's.
        ShadowToast.reset();
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已预约".equals(text(again, R.id.cus_orders_supervision_status_3)));
        assertEquals("监理预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已预约", text(again, R.id.cus_orders_supervision_status_3));

        // signed in as someone with no order, a reload of the orders shows that there is none
        ShadowToast.reset();
        // The account switches while `again` is still open, and the reload event alone must clear
        // its order list.
        login("yunyan@163.com", "yunyan-pass");
        EventBus.getDefault().post(new OrdersReloadEvent(2));
        waitFor(() -> shows(again, "暂无订单"));
        assertTrue(shows(again, "暂无订单"));
    }

    @Test
    public void bindMobileSendsACodeAndBindsOnlyWithTheRightOne() throws Exception {
        login("yunyan@163.com", "yunyan-pass");
        // toActivityType 1 makes a successful bind continue to OrdersActivity, as the end of this
        // part checks.
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class,
                new Intent().putExtra("zmobile", "").putExtra("toActivityType", 1)).setup().get();
        type(bind, R.id.bind_mobile_phone, "23800000005");
        // An eleven-digit number starting with 2 is refused with the code 20008 message, and no
        // code is sent.
        assertEquals(ApiConfig.getErrorMessage(1, 20008), toastAfterClicking(bind, R.id.bind_mobile_get_yanzhengma));
        type(bind, R.id.bind_mobile_phone, "13800000005");
        assertEquals("验证码发送成功", toastAfterClicking(bind, R.id.bind_mobile_get_yanzhengma));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // One second after sending, the button shows 59s, so the countdown starts at 60 and ticks
        // once per looper second.
        assertEquals("59s后重试", text(bind, R.id.bind_mobile_get_yanzhengma));
        type(bind, R.id.bind_mobile_yanzhengma, "1");
        assertEquals(ApiConfig.getErrorMessage(1, 20004), toastAfterClicking(bind, R.id.bind_mobile_order));
        // sentCode returns the code the server recorded for this number, so only the real code
        // binds.
        type(bind, R.id.bind_mobile_yanzhengma, api.sentCode("13800000005"));
        assertEquals("绑定成功", toastAfterClicking(bind, R.id.bind_mobile_order));
        assertTrue(bind.isFinishing());
        assertEquals(OrdersActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        // signed in again, the account keeps its number: the account tab shows it and the free design form takes it
        login("yunyan@163.com", "yunyan-pass");
        // The static tag is reset so the new menu starts as a fresh process would.
        MenuActivity.currFragTag = "";
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.bottom_people).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000005", text(menu, R.id.account_user_text));
        menu.findViewById(R.id.account_orders_layout).performClick();
        assertEquals(OrdersActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        FreeServiceActivity form = Robolectric.buildActivity(FreeServiceActivity.class,
                new Intent().putExtra("Type", "lijifabu")).setup().get();
        // The form fills in the account's bound mobile.
        assertEquals("13800000005", text(form, R.id.freeService_phoneNum_edit));
    }

    @Test
    public void aComplaintWithContactAndContentIsStoredAndEmptyContentIsRefused() throws Exception {
        ComplaintsActivity complaints = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
        // An empty content field is refused locally before anything is posted.
        assertEquals("反馈内容不能为空", toastAfterClicking(complaints, R.id.commit_textview));
        type(complaints, R.id.complaints_content, "设计师回复太慢");
        type(complaints, R.id.complaints_contact, "13800000006");
        // 113 is what remains of a 120-character allowance after the seven characters typed as
        // content.
        assertEquals("113", text(complaints, R.id.char_num_textview));
        assertEquals("反馈成功", toastAfterClicking(complaints, R.id.commit_textview));
        // A successful submit clears the content field.
        assertEquals("", text(complaints, R.id.complaints_content));
        String body = lastBody("POST", "/api/complaints");
        assertTrue(body, body.contains("\"content\":\"设计师回复太慢\"") && body.contains("\"contact\":\"13800000006\""));
    }
}
