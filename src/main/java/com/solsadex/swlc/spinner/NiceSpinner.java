/*
 * Builds a drop-down selector on a RelativeLayout. When closed, it shows either a clickable
 * TextView or, if the edit-text attribute is set, a digits-only EditText beside a separate tap
 * target. init builds the shown view and, depending on the dialog attribute, either a Dialog
 * inflated from spinner_layout or a PopupWindow; both host one ListView, fed by a
 * NiceSpinnerBaseAdapter installed through attachDataSource or setAdapter. Taps go through
 * ViewOnClickListener to showDropDown or dismissDropDown, and a list click records selectedIndex,
 * writes the chosen text and calls the item listeners. onMeasure sizes the dialog or popup before
 * each layout pass, and text changes on the shown view are relayed to one TextChangedListener.
 */
package com.solsadex.swlc.spinner;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsadex.swlc.R;
import com.solsadex.swlc.utils.DpUtil;

import java.util.List;

public class NiceSpinner extends RelativeLayout {
    /**
     * animateArrow sweeps the arrow drawable's level between 0 and this value; 10000 is the top of
     * the Drawable level range.
     */
    private static final int MAX_LEVEL = 10000;
    /**
     * Passed to PopupWindow.setElevation, which is only called on Lollipop and later.
     */
    private static final int DEFAULT_ELEVATION = 16;

    private static final String INSTANCE_STATE = "instance_state";
    private static final String SELECTED_INDEX = "selected_index";
    private static final String IS_POPUP_SHOWING = "is_popup_showing";

    /**
     * Read from the styleable with white as default; applied to the shown view and handed to every
     * adapter built here.
     */
    private int textColor;
    /**
     * Drawable resource id used as the shown view's background and passed to the adapters for
     * their rows.
     */
    private int backgroundSelector;
    private ListView listView;
    /**
     * Only created when isDialog is false, while dialog and dialogWindow are only created when it
     * is true, so every use is guarded by isDialog.
     */
    private PopupWindow popupWindow;
    private Drawable drawable;
    private ViewOnClickListener viewOnClickListener;
    private OnTitleClickListener onTitleClickListener;
    /**
     * When false, a tap does not open the list and goes to onTitleClickListener instead.
     */
    private boolean titleClick;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Only tv_text is built in text mode; et_view and iv_cliclView are built only in edit mode.
     */
    private TextView tv_text;
    private EditText et_view;
    private ImageView iv_cliclView;

    /**
     * Chooses which shown view exists, so every method touching the shown text branches on it.
     */
    private boolean isEdittext;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private NiceSpinnerBaseAdapter adapter;
    /**
     * Position last chosen; setAdapterInternal resets it to 0 on every new adapter.
     */
    private int selectedIndex;
    /**
     * When true, drawable stays null and every arrow animation is skipped.
     */
    private boolean isArrowHide;
    /**
     * If set, update() runs before each opening, followed by adapter.notifyDataSetChanged so the
     * list shows the refreshed data.
     */
    private UpdateListlisteren listeren;
    /**
     * Popup mode only: show the list centred in the window instead of below this view.
     */
    private boolean showCenter;
    /**
     * Screen width from DpUtil; the dialog is sized to 0.36 of it in onMeasure.
     */
    private int width;
    private Paint linepaint;
    private Paint paint;
    private Paint titlePaint;
    private Dialog dialog;
    private boolean isDialog;
    private String title;
    /**
     * Screen width as a float, used to scale the text size against a 600px reference.
     */
    private float dWidth;
    private int screenwidth;
    private Window dialogWindow;
    private MyTextWatcher myTextWatcher;

    private TextChangedListener textChangedListener;

    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void afterTextChanged(Editable s);
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and onDraw
     * paints the underline and corner triangle.
     */
    public NiceSpinner(Context context) {
        super(context);
        init(context, null);
        setWillNotDraw(false);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        setWillNotDraw(false);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Display mapping set by setStrToShowStr. When the chosen item equals listItem, the spinner
     * shows showItem instead of the item text.
     */
    private String listItem = "";
    private String showItem = "";

    @SuppressLint("NewApi")
    private void init(final Context context, AttributeSet attrs) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenwidth = dm.widthPixels;
        dWidth = screenwidth;
        viewOnClickListener = new ViewOnClickListener();
        myTextWatcher = new MyTextWatcher();
        Resources resources = getResources();
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceSpinner);
        int defaultPadding = resources.getDimensionPixelSize(R.dimen.one_and_a_half_grid_unit);
        // Attributes are read by index from the NiceSpinner styleable; isEdittext comes first
        // because it decides which views are built next.
        isEdittext = typedArray.getBoolean(10, false);
        backgroundSelector = typedArray.getResourceId(5, R.drawable.selector);
        textColor = typedArray.getColor(6, Color.WHITE);
        // Scales the dimension by screen width over 600, e.g. a 24px dimension on a 1200px-wide
        // screen gives 48px text.
        int textSize = (int) (resources.getDimensionPixelSize(R.dimen.daochu_hei) * (dWidth / 600f));


        if (isEdittext) {
            iv_cliclView = new ImageView(context);
            // Fixed id so the EditText's LEFT_OF rule below can refer to this view; it must be set
            // before that rule is added.
            iv_cliclView.setId(Integer.MAX_VALUE - 1000);
            iv_cliclView.setOnClickListener(viewOnClickListener);
            // One twenty-second of the screen width, full height, pinned to the right and bottom
            // edges.
            RelativeLayout.LayoutParams params_all_wrap = new RelativeLayout.LayoutParams(screenwidth / 22, RelativeLayout.LayoutParams.MATCH_PARENT);
            params_all_wrap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params_all_wrap.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iv_cliclView.setLayoutParams(params_all_wrap);
            iv_cliclView.setPadding(defaultPadding, 0, defaultPadding, 0);
            iv_cliclView.setBackgroundResource(backgroundSelector);
            addView(iv_cliclView);
            et_view = new EditText(context);
            et_view.setGravity(19);
            et_view.setPadding(resources.getDimensionPixelSize(R.dimen.three_grid_unit), defaultPadding, defaultPadding, defaultPadding);
            et_view.setClickable(false);
            et_view.addTextChangedListener(myTextWatcher);
            et_view.setTextColor(textColor);
            et_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Limits input to unsigned whole numbers, with no sign or decimal point.
            et_view.setKeyListener(new DigitsKeyListener(false, false));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.LEFT_OF, iv_cliclView.getId());
            addView(et_view, lp);
        } else {
            RelativeLayout.LayoutParams params_all_mach = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            tv_text = new TextView(context);
            tv_text.setOnClickListener(viewOnClickListener);
            tv_text.setGravity(19);
            tv_text.setPadding(resources.getDimensionPixelSize(R.dimen.three_grid_unit), defaultPadding, defaultPadding, defaultPadding);
            tv_text.setClickable(true);
            tv_text.setTextColor(textColor);
            tv_text.addTextChangedListener(myTextWatcher);
            tv_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv_text.setBackgroundResource(backgroundSelector);
            addView(tv_text, params_all_mach);
        }
        this.isDialog = typedArray.getBoolean(3, false);
        this.titleClick = typedArray.getBoolean(4, true);
        this.title = typedArray.getString(7);
        if (title != null) {
            // The title (the spinner's prompt) also labels the closed control: dispatchDraw writes it
            // at the left, in the shown value's colour, the value moving to the right of it.
            titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            titlePaint.setColor(textColor);
            titlePaint.setTextSize(textSize);
            TextView shown = isEdittext ? et_view : tv_text;
            // Widens the left padding by the measured title plus the default padding, e.g. an 80px
            // title with 12px padding shifts the text 92px further right.
            shown.setPadding(shown.getPaddingLeft() + (int) titlePaint.measureText(title) + defaultPadding,
                    shown.getPaddingTop(), shown.getPaddingRight(), shown.getPaddingBottom());
        }
        selectedIndex = 0;
        listView = null;
        width = DpUtil.getScreenWidth(context);
        linepaint = new Paint();
        linepaint.setColor(Color.parseColor("#b2b2b2"));
        linepaint.setStrokeWidth(1f);
        paint = new Paint();
        paint.setColor(Color.parseColor("#858585"));
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(context, R.layout.spinner_layout, null);
            dialog.setContentView(view);
            dialogWindow = dialog.getWindow();
            // Keeps the screen on while this dialog's window is showing.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            listView = (ListView) dialog.findViewById(R.id.lv_leibiao_list);
            TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            TextView tv_back = (TextView) dialog.findViewById(R.id.tv_back);
            tv_title.setText(title);
            tv_back.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // Popup mode: the list is the popup's whole content. Outside-touchable plus focusable
            // lets a tap outside close it, which runs the dismiss listener below.
            listView = new ListView(context);
            listView.setId(getId());
            popupWindow = new PopupWindow(context);
            popupWindow.setContentView(listView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            // setElevation exists only from Lollipop, so older versions use a drawable that
            // carries its own shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(DEFAULT_ELEVATION);
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.spinner_drawable));
            } else {
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.drop_down_shadow));
            }

            // Resets the arrow whenever the popup closes, including by an outside tap that never
            // goes through dismissDropDown.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!isArrowHide) {
                        animateArrow(false);
                    }
                }
            });
        }

        listView.setDivider(null);
        listView.setItemsCanFocus(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);

        // The order matters: index, adapter mark and shown text are updated before the listeners
        // run, so they can read the new state through getSelectedIndex or getText, and the list
        // closes last.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyItemSelected(position);
                String value = adapter.getItemInDataset(position).toString();
                (isEdittext ? et_view : tv_text).setText(listItem.equals(value) ? showItem : value);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }

                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
                dismissDropDown();
            }
        });
        isArrowHide = typedArray.getBoolean(1, false);
        showCenter = typedArray.getBoolean(2, false);
        if (!isArrowHide) {
            Drawable basicDrawable = ContextCompat.getDrawable(context, R.drawable.arrow);
            // -1 stands for no colour given, in which case the arrow keeps its own colours.
            int resId = typedArray.getColor(0, -1);

            if (basicDrawable != null) {
                // Wrapping lets DrawableCompat tint the arrow on older platform versions.
                drawable = DrawableCompat.wrap(basicDrawable);
                if (resId != -1) {
                    DrawableCompat.setTint(drawable, resId);
                }
            }
            if (isEdittext) {
                // The arrow sits as the right compound drawable of whichever view is shown, so it
                // moves with that view's padding.
                et_view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                tv_text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
        }
        // Every attribute is read before this point; the TypedArray must not be touched after
        // recycling.
        typedArray.recycle();
    }

    /**
     * Returns the currently selected index.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Does nothing while no adapter is set. Otherwise it marks the row, updates the shown text
     * with the same mapping as a list click, and reports the change to onItemSelectedListener with
     * the list's currently selected view. A negative position throws.
     */
    public void setSelectedIndex(int position) {
        if (adapter != null) {
            if ((position >= 0) && (position <= adapter.getCount())) {
                adapter.notifyItemSelected(position);
                selectedIndex = position;
                String value = adapter.getItemInDataset(position).toString();
                (isEdittext ? et_view : tv_text).setText(listItem.equals(value) ? showItem : value);
                if (onItemSelectedListener != null) {
                    if (listView != null) {
                        View view = listView.getSelectedView();
                        long id = listView.getItemIdAtPosition(position);
                        onItemSelectedListener.onItemSelected(listView, view, position, id);
                    }
                }

            } else {
                throw new IllegalArgumentException("Position must be lower than adapter count!");
            }
        }
    }

    /**
     * Register a callback to be invoked when an item in this NiceSpinner has been clicked.
     */
    public void addOnItemClickListener(@NonNull AdapterView.OnItemClickListener onItemClickListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        this.onItemClickListener = onItemClickListener;
    }

    public void addOnTitleClickListener(OnTitleClickListener onTitleClickLinstener) {
        this.onTitleClickListener = onTitleClickLinstener;
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    /**
     * Register a callback to be invoked when an item in this NiceSpinner is selected.
     */
    public void setOnItemSelectedListener(@NonNull AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Set the default spinner item using a {@link java.util.List}.
     */
    public <T> void attachDataSource(@NonNull List<T> dataset) {
        // Builds a list-backed adapter with this spinner's text colour and row background, then
        // goes through the same setup as setAdapter.
        adapter = new NiceSpinnerAdapter<>(getContext(), dataset, textColor, backgroundSelector);
        setAdapterInternal(adapter);
    }

    /**
     * Set the spinner item using a {@link android.widget.ListAdapter}.
     */
    public void setAdapter(@NonNull ListAdapter adapter) {
        // Wraps any ListAdapter so it fits the NiceSpinnerBaseAdapter calls used here, such as
        // getItemInDataset and notifyItemSelected.
        this.adapter = new NiceSpinnerAdapterWrapper(getContext(), adapter, textColor, backgroundSelector);
        setAdapterInternal(this.adapter);
    }

    /**
     * Resets the selection to the first item and immediately reads item 0 to fill the shown view.
     */
    private void setAdapterInternal(@NonNull NiceSpinnerBaseAdapter adapter) {
        selectedIndex = 0;

        listView.setAdapter(adapter);
        String value = adapter.getItemInDataset(selectedIndex).toString();
        (isEdittext ? et_view : tv_text).setText(listItem.equals(value) ? showItem : value);
    }

    /**
     * Paints a line across the full width 2px above the bottom edge, then a filled 30x30px right
     * triangle whose right angle sits at the bottom-right corner.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight() - 2;
        int canwid = 30;
        int canhei = 30;
        canvas.drawLine(0, height, width, height, linepaint);
        Path path1 = new Path();
        path1.moveTo(width - canwid, height);
        path1.lineTo(width, height);
        path1.lineTo(width, height - canhei);
        path1.lineTo(width - canwid, height);
        canvas.drawPath(path1, paint);
    }

    /**
     * Drawn after the children so the title lies on top of the shown view's background. The
     * baseline (height - ascent - descent) / 2 centres it vertically, e.g. height 100, ascent -30,
     * descent 8 gives (100 + 30 - 8) / 2 = 61.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (titlePaint != null) {
            canvas.drawText(title, getResources().getDimensionPixelSize(R.dimen.three_grid_unit),
                    (getHeight() - titlePaint.ascent() - titlePaint.descent()) / 2, titlePaint);
        }
    }

    /**
     * Sizes the list window before measuring the children; in dialog mode the window attributes
     * are rewritten on every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isDialog) {
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
            WindowManager m = dialog.getWindow().getWindowManager();
            m.getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;   //高度自适应内容
            p.width = (int) (width * 0.36);    //宽度设置为屏幕的0.36
            p.alpha = 0.9f;      //设置本身透明度
            dialogWindow.setAttributes(p);     //设置生效
        } else {
            // The popup takes the width offered to this view, e.g. a 400px spec gives a 400px-wide
            // list.
            popupWindow.setWidth(MeasureSpec.getSize(widthMeasureSpec));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitleClick(boolean canclick) {
        titleClick = canclick;
    }

    /**
     * Going up sweeps the level from 0 to MAX_LEVEL and going down sweeps it back. Callers check
     * isArrowHide first because drawable is null when the arrow is hidden.
     */
    @SuppressLint("NewApi")
    private void animateArrow(boolean shouldRotateUp) {
        int start = shouldRotateUp ? 0 : MAX_LEVEL;
        int end = shouldRotateUp ? MAX_LEVEL : 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(drawable, "level", start, end);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.start();
    }

    /**
     * In popup mode, closing also runs the popup's dismiss listener, which animates the arrow as
     * well.
     */
    public void dismissDropDown() {
        if (!isArrowHide) {
            animateArrow(false);
        }
        if (isDialog) {
            dialog.dismiss();
        } else {
            popupWindow.dismiss();
        }

    }

    /**
     * showCenter only applies in popup mode; the dialog is positioned by onMeasure.
     */
    public void showDropDown() {
        if (!isArrowHide) {
            animateArrow(true);
        }
        if (isDialog) {
            dialog.show();
        } else {
            if (showCenter) {
                popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            } else {
                popupWindow.showAsDropDown(this);
            }
        }

    }

    /**
     * Change arrow drawable tint color.
     */
    public void setTintColor(@ColorRes int resId) {
        if (drawable != null) {
            if (!isArrowHide) {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(getContext(), resId));
            }
        }
    }

    /**
     * Attached to tv_text in text mode or to iv_cliclView in edit mode, and toggles the list open
     * or closed. The refresh step calls adapter, so an adapter must be set before a refresh
     * listener is used.
     */
    class ViewOnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (titleClick) {
                if (isDialog) {
                    if (!dialog.isShowing()) {
                        if (listeren != null) {
                            listeren.update();
                            adapter.notifyDataSetChanged();
                        }
                        showDropDown();
                    } else {
                        dismissDropDown();
                    }
                } else {
                    if (!popupWindow.isShowing()) {
                        if (listeren != null) {
                            listeren.update();
                            adapter.notifyDataSetChanged();
                        }
                        showDropDown();
                    } else {
                        dismissDropDown();
                    }
                }

            } else if (onTitleClickListener != null) {
                onTitleClickListener.onTitleClick();
            }
        }
    }

    public void setUpdateListlisteren(UpdateListlisteren listlisteren) {
        listeren = listlisteren;
    }

    public interface UpdateListlisteren {
        void update();
    }

    /**
     * Returns what is shown, which may be the mapped showItem rather than the item's own text.
     */
    public String getText() {
        String titleStr;
        if (isEdittext) {
            titleStr = et_view.getText().toString();
        } else {
            titleStr = tv_text.getText().toString();
        }
        return titleStr;
    }

    /**
     * Writes the shown text directly; selectedIndex and the adapter's marked row stay unchanged.
     */
    public void setText(String text) {
        if (isEdittext) {
            et_view.setText(text);
        } else {
            tv_text.setText(text);
        }
    }

    /**
     * Holds a single mapping and only affects later selections; the text already shown is not
     * rewritten.
     */
    public void setStrToShowStr(String listitem, String showitem) {
        listItem = listitem;
        showItem = showitem;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void addTextChangedListener(TextChangedListener textWatcher) {
        textChangedListener = textWatcher;

    }

    /**
     * Attached once in init to the shown view; each callback is forwarded only while a listener is
     * set.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textChangedListener != null) {
                textChangedListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (textChangedListener != null) {
                textChangedListener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textChangedListener != null) {
                textChangedListener.afterTextChanged(s);
            }
        }
    }

    /**
     * Returns null in text mode, where no EditText is created.
     */
    public EditText getEditText() {
        return et_view;
    }

    /**
     * Applies to the inner views that receive the taps instead of to this layout.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (isEdittext) {
            et_view.setEnabled(enabled);
            iv_cliclView.setEnabled(enabled);
        } else {
            tv_text.setEnabled(enabled);
        }
    }

    /**
     * Forwarded to the inner views, whose state decides whether a tap reaches ViewOnClickListener.
     */
    @Override
    public void setClickable(boolean clickable) {
        if (isEdittext) {
            et_view.setClickable(clickable);
            iv_cliclView.setEnabled(clickable);
        } else {
            tv_text.setEnabled(clickable);
        }
    }
}
