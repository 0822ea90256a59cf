/*
 * A RecyclerView adapter that shows a mixed list of customer forms, customer orders, an
 * instructions row and an empty-state row, picking a layout for each item from that item's type
 * string. getItemViewType maps each ListItem's type string to an ItemType ordinal,
 * createItemViewHolder inflates the matching layout, and bindItemViewHolder fills that holder from
 * the bean at the same position. An order row can show up to five pushed businesses, the signed
 * business and up to four supervision steps. Tapping an enabled supervision name opens a date
 * picker and then a time picker, and a future time is sent as an appointment request. On success
 * the adapter posts a reload event on the default EventBus instead of changing its own list.
 */
package com.netease.neteaseyunyanapp.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.netease.framework.log.Logger;
import com.netease.framework.util.text.StringUtils;
import com.netease.neteaseyunyanapp.R;
import com.netease.neteaseyunyanapp.model.OrdersReloadEvent;
import com.netease.neteaseyunyanapp.model.CusFormsListBean;
import com.netease.neteaseyunyanapp.model.CusOrdersListBean;
import com.netease.neteaseyunyanapp.model.ListItem;
import com.netease.neteaseyunyanapp.request.CusOrdersAppointmentsRequest;
import com.netease.neteaseyunyanapp.response.CusFormsList;
import com.netease.neteaseyunyanapp.response.CusOrdersList;
import com.netease.neteaseyunyanapp.response.YunYanResponse;
import com.netease.neteaseyunyanapp.ui.LoadingDialog;
import com.netease.neteaseyunyanapp.util.ApiConfig;
import com.netease.neteaseyunyanapp.util.DateUtils;
import com.netease.neteaseyunyanapp.adapter.base.ClickableViewHolder;
import com.netease.neteaseyunyanapp.adapter.listener.OnItemLongClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;

public class OrdersRecyclerAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes are seen by getItemCount and
     * binding once the caller notifies the adapter.
     */
    private List<ListItem> items;
    /**
     * Passed only to form and order holders; the instructions and empty-state holders get null.
     */
    private OnItemLongClickListener listener;
    /**
     * Shared by every appointment request: requestAppointment shows it, and both the success and
     * error callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    /**
     * View types are these constants' ordinals, and getItemViewType and createItemViewHolder both
     * use ordinal(), so reordering the constants changes the numbers but keeps the two sides in
     * step.
     */
    public enum ItemType {
        RECYCLEVIEW_ITEM_CUS_FORMS_LIST_BEAN,
        RECYCLEVIEW_ITEM_CUS_ORDERS_LIST_BEAN,
        RECYCLEVIEW_ITEM_CUS_ORDERS_INSTRUCTIONS_BEAN,
        RECYCLEVIEW_ITEM_CUS_ORDERS_NON_BEAN
    }

    /**
     * The cast holds for every holder createItemViewHolder builds, since each is a
     * ClickableViewHolder or a subclass of it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ClickableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The Activity serves as the inflater source, the Context for toasts, dialogs and Glide, and
     * the owner of the loading dialog.
     */
    public OrdersRecyclerAdapter(Activity context, List<ListItem> items, OnItemLongClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.listener = listener;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Each known view type gets its own layout. A type matching no constant, such as the -1 that
     * getItemViewType returns for an unknown string, asks for a full rebind and returns null.
     */
    public ClickableViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder holder = null;
        if (viewType == ItemType.RECYCLEVIEW_ITEM_CUS_FORMS_LIST_BEAN.ordinal()) {
            View view = inflater.inflate(R.layout.cus_forms_list_item, parent, false);
            holder = new CusFormsViewHolder(view, listener);
        } else if (viewType == ItemType.RECYCLEVIEW_ITEM_CUS_ORDERS_LIST_BEAN.ordinal()) {
            View view = inflater.inflate(R.layout.cus_orders_list_item, parent, false);
            holder = new CusOrdersViewHolder(view, listener);
        } else if (viewType == ItemType.RECYCLEVIEW_ITEM_CUS_ORDERS_INSTRUCTIONS_BEAN.ordinal()) {
            View view = inflater.inflate(R.layout.cus_orders_instructions, parent, false);
            // The instructions and empty-state layouts are static, so they get a plain holder with
            // no long-click listener and are never bound.
            holder = new ClickableViewHolder(view, null);
        } else if (viewType == ItemType.RECYCLEVIEW_ITEM_CUS_ORDERS_NON_BEAN.ordinal()) {
            View view = inflater.inflate(R.layout.cus_orders_non, parent, false);
            holder = new ClickableViewHolder(view, null);
        } else {
            notifyDataSetChanged();
        }
        return holder;
    }

    /**
     * Dispatches on the holder's class and then casts the item at the same position to the
     * matching bean. getItemViewType and the item list must agree: a position typed
     * CUS_ORDERS_LIST_BEAN must hold a CusOrdersListBean, or the cast throws.
     */
    public void bindItemViewHolder(ClickableViewHolder holder, int position) {
        if (holder instanceof CusFormsViewHolder) {
            CusFormsListBean bean = (CusFormsListBean) items.get(position);
            if (bean.getData() != null) {
                CusFormsList.Data data = bean.getData();
                ((CusFormsViewHolder) holder).formNo.setText(data.getFormNo());
                ((CusFormsViewHolder) holder).userName.setText(emptyIfBlank(data.getName()));
                ((CusFormsViewHolder) holder).userInfo.setText("        " + emptyIfBlank(data.getMobile()) + "        " + emptyIfBlank(data.getCityName()));
                ((CusFormsViewHolder) holder).time.setText(DateUtils.formatTimestamp(data.getCreateTime()));
            }
        } else if (holder instanceof CusOrdersViewHolder) {
            ((CusOrdersViewHolder) holder).resetViews();
            // Holders are recycled, so resetViews first hides every optional section and
            // re-enables every supervision name; the steps below only turn views back on, so a row
            // never inherits state from an earlier order.
            CusOrdersListBean bean = (CusOrdersListBean) items.get(position);
            if (null != bean.getData()) {
                // The holder keeps this data so its click listener can later send data.getId()
                // with the appointment.
                CusOrdersList.Data data = bean.getData();
                ((CusOrdersViewHolder) holder).setData(data);
                ((CusOrdersViewHolder) holder).orderNo.setText(data.getOrderNo());
                ((CusOrdersViewHolder) holder).userName.setText(emptyIfBlank(data.getCusName()));
                ((CusOrdersViewHolder) holder).userInfo.setText("        " + emptyIfBlank(data.getMobile()) + "        " + emptyIfBlank(data.getCityName()));
                ((CusOrdersViewHolder) holder).time.setText(DateUtils.formatTimestamp(data.getFormTime()));
                // With no pushed businesses the whole push section stays hidden and the five slots
                // are not touched.
                if (null == data.getCusOrderPush() || data.getCusOrderPush().isEmpty()) {
                    ((CusOrdersViewHolder) holder).pushContainer.setVisibility(View.GONE);
                } else {
                    ((CusOrdersViewHolder) holder).pushContainer.setVisibility(View.VISIBLE);
                    // Slots are filled in order only while the list is long enough, and entries
                    // past the fifth are ignored. For example, a list of two fills slots 1 and 2,
                    // while slots 3 to 5 stay hidden from resetViews.
                    if (data.getCusOrderPush().size() > 0) {
                        bindPush(data.getCusOrderPush().get(0), ((CusOrdersViewHolder) holder).push1Container, ((CusOrdersViewHolder) holder).push1Name, ((CusOrdersViewHolder) holder).push1Logo);
                    }
                    if (data.getCusOrderPush().size() > 1) {
                        bindPush(data.getCusOrderPush().get(1), ((CusOrdersViewHolder) holder).push2Container, ((CusOrdersViewHolder) holder).push2Name, ((CusOrdersViewHolder) holder).push2Logo);
                    }
                    if (data.getCusOrderPush().size() > 2) {
                        bindPush(data.getCusOrderPush().get(2), ((CusOrdersViewHolder) holder).push3Container, ((CusOrdersViewHolder) holder).push3Name, ((CusOrdersViewHolder) holder).push3Logo);
                    }
                    if (data.getCusOrderPush().size() > 3) {
                        bindPush(data.getCusOrderPush().get(3), ((CusOrdersViewHolder) holder).push4Container, ((CusOrdersViewHolder) holder).push4Name, ((CusOrdersViewHolder) holder).push4Logo);
                    }
                    if (data.getCusOrderPush().size() > 4) {
                        bindPush(data.getCusOrderPush().get(4), ((CusOrdersViewHolder) holder).push5Container, ((CusOrdersViewHolder) holder).push5Name, ((CusOrdersViewHolder) holder).push5Logo);
                    }
                }
                // The signed-business block, and inside it the supervision block, only shows for
                // signed orders.
                if (!data.isSign()) {
                    ((CusOrdersViewHolder) holder).signContainer.setVisibility(View.GONE);
                } else {
                    ((CusOrdersViewHolder) holder).signContainer.setVisibility(View.VISIBLE);
                    // The name is looked up in the pushed-business list by the signed business id,
                    // and is "" when no entry matches.
                    String businessName = findBusinessName(data.getCusOrderPush(), data.getSignedBusiness());
                    // The prefix "已选定：" is four characters long, so the span from 4 to 4 + length
                    // colours just the name. A three-character name colours characters 4 to 7; an
                    // empty name gives an empty span at 4.
                    Spannable span = new SpannableString("已选定：" + businessName + "为你装修！");
                    span.setSpan(new ForegroundColorSpan(0xff252525), 4, 4 + businessName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    ((CusOrdersViewHolder) holder).businessName.setText(span);
                    if (!data.isHasSupervision()) {
                        ((CusOrdersViewHolder) holder).supervisionContainer.setVisibility(View.GONE);
                    } else {
                        ((CusOrdersViewHolder) holder).supervisionContainer.setVisibility(View.VISIBLE);
                        // Entries are placed by supId, not by list position: ids 1 to 4 go to
                        // slots 1 to 4, other ids are skipped, and a repeated id overwrites the
                        // earlier one. Slots with no entry keep the reset state of hidden status
                        // and enabled name.
                        if (null != data.getCusSupervision() && !data.getCusSupervision().isEmpty()) {
                            for (CusOrdersList.Data.CusSupervision cusSupervision : data.getCusSupervision()) {
                                if (cusSupervision.getSupId() == 1) {
                                    bindSupervision(cusSupervision, ((CusOrdersViewHolder) holder).supervision1Status, ((CusOrdersViewHolder) holder).supervision1Name);
                                } else if (cusSupervision.getSupId() == 2) {
                                    bindSupervision(cusSupervision, ((CusOrdersViewHolder) holder).supervision2Status, ((CusOrdersViewHolder) holder).supervision2Name);
                                } else if (cusSupervision.getSupId() == 3) {
                                    bindSupervision(cusSupervision, ((CusOrdersViewHolder) holder).supervision3Status, ((CusOrdersViewHolder) holder).supervision3Name);
                                } else if (cusSupervision.getSupId() == 4) {
                                    bindSupervision(cusSupervision, ((CusOrdersViewHolder) holder).supervision4Status, ((CusOrdersViewHolder) holder).supervision4Name);
                                }
                            }
                        }

                    }

                }
            }
        }
    }

    /**
     * Returns "" whenever StringUtils.isEmpty reports the value empty, and otherwise returns the
     * value unchanged.
     */
    private String emptyIfBlank(String value) {
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Linear search that stops at the first entry whose business id matches; an empty list or no
     * match gives "".
     */
    private String findBusinessName(List<CusOrdersList.Data.CusOrderPush> cusOrderPushes, long signedBusinessId) {
        String businessName = "";
        for (CusOrdersList.Data.CusOrderPush cusOrderPush : cusOrderPushes) {
            if (cusOrderPush.getBusinessId() == signedBusinessId) {
                businessName = cusOrderPush.getBusinessName();
                break;
            }
        }
        return businessName;
    }

    /**
     * Caches the four text views of a form row so binding does not repeat findViewById.
     */
    private class CusFormsViewHolder extends ClickableViewHolder {
        public TextView formNo;
        public TextView userName;
        public TextView userInfo;
        public TextView time;

        public CusFormsViewHolder(View itemView, OnItemLongClickListener listener) {
            super(itemView, listener);
            formNo = (TextView) itemView.findViewById(R.id.cus_forms_list_id);
            userName = (TextView) itemView.findViewById(R.id.cus_forms_list_user_name);
            userInfo = (TextView) itemView.findViewById(R.id.cus_forms_list_user_info);
            time = (TextView) itemView.findViewById(R.id.cus_forms_list_time);
        }
    }

    /**
     * Caches every view of an order row: five push slots, each with a container, logo and name,
     * and four supervision slots, each with a status and name, plus the data last bound to it.
     */
    private class CusOrdersViewHolder extends ClickableViewHolder {
        public TextView orderNo;
        public TextView userName;
        public TextView userInfo;
        public TextView time;
        public LinearLayout pushContainer;
        public LinearLayout signContainer;
        public TextView businessName;
        public LinearLayout supervisionContainer;
        public LinearLayout push1Container;
        public ImageView push1Logo;
        public TextView push1Name;
        public LinearLayout push2Container;
        public ImageView push2Logo;
        public TextView push2Name;
        public LinearLayout push3Container;
        public ImageView push3Logo;
        public TextView push3Name;
        public LinearLayout push4Container;
        public ImageView push4Logo;
        public TextView push4Name;
        public LinearLayout push5Container;
        public ImageView push5Logo;
        public TextView push5Name;
        public TextView supervision1Status;
        public TextView supervision1Name;
        public TextView supervision2Status;
        public TextView supervision2Name;
        public TextView supervision3Status;
        public TextView supervision3Name;
        public TextView supervision4Status;
        public TextView supervision4Name;
        /**
         * Set on each bind through setData and read by the time-picker callback when the
         * appointment is sent.
         */
        CusOrdersList.Data data;

        public CusOrdersViewHolder(View itemView, OnItemLongClickListener listener) {
            super(itemView, listener);
            orderNo = (TextView) itemView.findViewById(R.id.cus_orders_list_id);
            userName = (TextView) itemView.findViewById(R.id.cus_orders_list_user_name);
            userInfo = (TextView) itemView.findViewById(R.id.cus_orders_list_user_info);
            time = (TextView) itemView.findViewById(R.id.cus_orders_list_time);
            pushContainer = (LinearLayout) itemView.findViewById(R.id.cus_orders_has_push);
            signContainer = (LinearLayout) itemView.findViewById(R.id.cus_orders_supervision);
            supervisionContainer = (LinearLayout) itemView.findViewById(R.id.cus_orders_has_supervision);
            businessName = (TextView) itemView.findViewById(R.id.cus_orders_businessName);
            push1Container = (LinearLayout) itemView.findViewById(R.id.cus_orders_push_1);
            push1Logo = (ImageView) itemView.findViewById(R.id.cus_orders_push_logo_1);
            push1Name = (TextView) itemView.findViewById(R.id.cus_orders_push_name_1);
            push2Container = (LinearLayout) itemView.findViewById(R.id.cus_orders_push_2);
            push2Logo = (ImageView) itemView.findViewById(R.id.cus_orders_push_logo_2);
            push2Name = (TextView) itemView.findViewById(R.id.cus_orders_push_name_2);
            push3Container = (LinearLayout) itemView.findViewById(R.id.cus_orders_push_3);
            push3Logo = (ImageView) itemView.findViewById(R.id.cus_orders_push_logo_3);
            push3Name = (TextView) itemView.findViewById(R.id.cus_orders_push_name_3);
            push4Container = (LinearLayout) itemView.findViewById(R.id.cus_orders_push_4);
            push4Logo = (ImageView) itemView.findViewById(R.id.cus_orders_push_logo_4);
            push4Name = (TextView) itemView.findViewById(R.id.cus_orders_push_name_4);
            push5Container = (LinearLayout) itemView.findViewById(R.id.cus_orders_push_5);
            push5Logo = (ImageView) itemView.findViewById(R.id.cus_orders_push_logo_5);
            push5Name = (TextView) itemView.findViewById(R.id.cus_orders_push_name_5);
            supervision1Status = (TextView) itemView.findViewById(R.id.cus_orders_supervision_status_1);
            supervision1Name = (TextView) itemView.findViewById(R.id.cus_orders_supervision_name_1);
            supervision2Status = (TextView) itemView.findViewById(R.id.cus_orders_supervision_status_2);
            supervision2Name = (TextView) itemView.findViewById(R.id.cus_orders_supervision_name_2);
            supervision3Status = (TextView) itemView.findViewById(R.id.cus_orders_supervision_status_3);
            supervision3Name = (TextView) itemView.findViewById(R.id.cus_orders_supervision_name_3);
            supervision4Status = (TextView) itemView.findViewById(R.id.cus_orders_supervision_status_4);
            supervision4Name = (TextView) itemView.findViewById(R.id.cus_orders_supervision_name_4);
            // Only the name views are clickable. The clickListener field initialiser runs before
            // this constructor body, so the listener already exists here even though it is
            // declared further down.
            supervision1Name.setOnClickListener(clickListener);
            supervision2Name.setOnClickListener(clickListener);
            supervision3Name.setOnClickListener(clickListener);
            supervision4Name.setOnClickListener(clickListener);
        }

        /**
         * Returns every optional part to its default: sections and push slots hidden, supervision
         * statuses blank and hidden, names enabled and so tappable.
         */
        public void resetViews() {
            this.pushContainer.setVisibility(View.GONE);
            this.signContainer.setVisibility(View.GONE);
            this.supervisionContainer.setVisibility(View.GONE);
            this.push1Container.setVisibility(View.GONE);
            this.push2Container.setVisibility(View.GONE);
            this.push3Container.setVisibility(View.GONE);
            this.push4Container.setVisibility(View.GONE);
            this.push5Container.setVisibility(View.GONE);
            this.supervision1Status.setText("");
            this.supervision1Status.setVisibility(View.GONE);
            this.supervision1Name.setEnabled(true);
            this.supervision2Status.setText("");
            this.supervision2Status.setVisibility(View.GONE);
            this.supervision2Name.setEnabled(true);
            this.supervision3Status.setText("");
            this.supervision3Status.setVisibility(View.GONE);
            this.supervision3Name.setEnabled(true);
            this.supervision4Status.setText("");
            this.supervision4Status.setVisibility(View.GONE);
            this.supervision4Name.setEnabled(true);
        }

        /**
         * Turns a tap on a supervision name into an appointment: the view id gives the supervision
         * id, then a date picker and a time picker collect a future moment for requestAppointment.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays 0 only for an id outside the four cases, which cannot come from the four
                // name views this listener is set on.
                int tempSupId = 0;
                switch (v.getId()) {
                    case R.id.cus_orders_supervision_name_1:
                        tempSupId = 1;
                        break;
                    case R.id.cus_orders_supervision_name_2:
                        tempSupId = 2;
                        break;
                    case R.id.cus_orders_supervision_name_3:
                        tempSupId = 3;
                        break;
                    case R.id.cus_orders_supervision_name_4:
                        tempSupId = 4;
                        break;
                }
                final int supId = tempSupId;
                // Taken at tap time and used to seed both pickers with the current date and time.
                Calendar ca = Calendar.getInstance();
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    // The picker may report the same selection more than once; only the first is handled.
                    boolean isFirst = true;

                    @Override
                    public void onDateSet(final DatePicker view, int year, int month, int day) {
                        if (!isFirst) {
                            return;
                        }
                        isFirst = false;
                        // Rejects a day that is already over, and the time picker is then never
                        // shown.
                        if (!isValidDate(view)) {
                            Toast.makeText(context, R.string.date_choose_error_hit, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Builds year, month, day with the Chinese year/month/day markers and a
                        // trailing space for the time to follow. Month is incremented because
                        // DatePicker months are zero-based, so a picked month of 0 is written as
                        // 1.
                        final StringBuffer buffer = new StringBuffer("").append(year + "年" + (month + 1) + "月" + day + "日 ");
                        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            // The same once-only guard as the date listener, kept separately for
                            // the time callback.
                            boolean isFirst = true;

                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                if (!isFirst) {
                                    return;
                                }
                                isFirst = false;
                                // Hour and minute are appended without zero padding, so minute 5
                                // is written as "5", and the whole string is then parsed by
                                // DateUtils.parseTimestamp.
                                buffer.append(hour + ":" + minute);
                                long time = DateUtils.parseTimestamp(buffer.toString());
                                Logger.debug("OrdersRecyclerAdapter", "time = " + time + " System.currentTimeMillis() = " + System.currentTimeMillis() + "  stringBuilder  = " + String.valueOf(buffer));
                                // Choosing today with an hour that has already passed gets this
                                // far and is rejected here by comparing with the current time.
                                if (time > System.currentTimeMillis()) {
                                    requestAppointment(data.getId(), supId, time);
                                } else {
                                    Toast.makeText(context, R.string.date_time_choose_error_hit, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE), true);
                        timePickerDialog.setTitle("请选择时间");
                        timePickerDialog.show();
                    }

                    // Sets the picked day to 23:59:59, so today counts as valid until it ends and
                    // any earlier day fails. The date is read from the picker itself rather than
                    // from the callback arguments.
                    private boolean isValidDate(DatePicker view) {
                        Calendar nowCalendar = Calendar.getInstance();
                        Calendar calendar = Calendar.getInstance();
                        int year = view.getYear();
                        int month = view.getMonth();
                        int day = view.getDayOfMonth();
                        calendar.set(year, month, day, 23, 59, 59);
                        return calendar.after(nowCalendar);
                    }
                }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE)).show();
            }
        };

        /**
         * Called on each bind so the click listener always sees the order currently shown by this
         * holder.
         */
        public void setData(CusOrdersList.Data data) {
            this.data = data;
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry; the instructions and empty-state entries count as rows like any
        // other.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the item's type string exactly and in order; any other string gives -1, which
        // createItemViewHolder matches to no layout.
        if (items.get(position).getType().equals("CUS_FORMS_LIST_BEAN")) {
            return ItemType.RECYCLEVIEW_ITEM_CUS_FORMS_LIST_BEAN.ordinal();
        } else if (items.get(position).getType().equals("CUS_ORDERS_LIST_BEAN")) {
            return ItemType.RECYCLEVIEW_ITEM_CUS_ORDERS_LIST_BEAN.ordinal();
        } else if (items.get(position).getType().equals("CUS_ORDERS_INSTRUCTIONS_BEAN")) {
            return ItemType.RECYCLEVIEW_ITEM_CUS_ORDERS_INSTRUCTIONS_BEAN.ordinal();
        } else if (items.get(position).getType().equals("CUS_ORDERS_NON_BEAN")) {
            return ItemType.RECYCLEVIEW_ITEM_CUS_ORDERS_NON_BEAN.ordinal();
        } else {
            return -1;
        }
    }

    /**
     * A null entry hides its slot; otherwise the slot is shown with the business name, and Glide
     * loads the logo centre-cropped, using the default avatar both while loading and on failure.
     */
    private void bindPush(CusOrdersList.Data.CusOrderPush cusOrderPush, LinearLayout pushContainer, TextView pushName, ImageView pushLogo) {
        if (null != cusOrderPush) {
            pushContainer.setVisibility(View.VISIBLE);
            pushName.setText(cusOrderPush.getBusinessName());
            Glide.with(context).load(cusOrderPush.getLogoUrl()).placeholder(R.mipmap.account_userphoto_default).error(R.mipmap.account_userphoto_default).centerCrop().into(pushLogo);
        } else {
            pushContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Derives the step state from two timestamps. Both 0 means not booked: no status, name
     * tappable. A book time with no service time means booked: "已预约", name disabled. Both set
     * means accepted: "已验收", name disabled. A service time with no book time matches no branch and
     * leaves the reset state in place.
     */
    private void bindSupervision(CusOrdersList.Data.CusSupervision cusSupervision, TextView supervisionStatus, TextView supervisionName) {
        if (null != cusSupervision) {
            if (cusSupervision.getBookTime() == 0 && cusSupervision.getServiceTime() == 0) {
                supervisionStatus.setText("");
                supervisionStatus.setVisibility(View.GONE);
                supervisionName.setEnabled(true);
            } else if (cusSupervision.getBookTime() != 0 && cusSupervision.getServiceTime() == 0) {
                supervisionStatus.setText("已预约");
                supervisionStatus.setVisibility(View.VISIBLE);
                supervisionName.setEnabled(false);
            } else if (cusSupervision.getBookTime() != 0 && cusSupervision.getServiceTime() != 0) {
                supervisionStatus.setText("已验收");
                supervisionStatus.setVisibility(View.VISIBLE);
                supervisionName.setEnabled(false);
            }
        }
    }

    /**
     * Shows the loading dialog, builds the request with both callbacks and sends it with start().
     * A null response and a Volley error both show the transport error message; errorCode 0 shows
     * a success toast and posts a reload event; any other code is shown through ApiConfig's API
     * error message.
     */
    private void requestAppointment(long orderId, long supId, long time) {
        loadingDialog.show();
        CusOrdersAppointmentsRequest cusOrdersAppointmentsRequest = new CusOrdersAppointmentsRequest(orderId, supId, time, new Response.Listener<YunYanResponse>() {
            @Override
            public void onResponse(YunYanResponse yunYanResponse) {
                loadingDialog.dismiss();
                if (null == yunYanResponse) {
                    Toast.makeText(context, ApiConfig.getErrorMessage(ApiConfig.ERROR_TYPE_TRANSPORT, 0), Toast.LENGTH_SHORT).show();
                    Logger.debug("OrdersRecyclerAdapter", "CusOrdersAppointmentsRequest response is null");
                } else if (yunYanResponse.getErrorCode() == 0) {
                    Toast.makeText(context, "监理预约成功", Toast.LENGTH_SHORT).show();
                    // Posts a reload event so the list is refreshed from the server rather than
                    // edited in place.
                    EventBus.getDefault().post(new OrdersReloadEvent(2));
                } else {
                    Toast.makeText(context, ApiConfig.getErrorMessage(ApiConfig.ERROR_TYPE_API, yunYanResponse.getErrorCode()), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                Toast.makeText(context, ApiConfig.getErrorMessage(ApiConfig.ERROR_TYPE_TRANSPORT, 0), Toast.LENGTH_SHORT).show();
            }
        });
        cusOrdersAppointmentsRequest.start();
    }
}
