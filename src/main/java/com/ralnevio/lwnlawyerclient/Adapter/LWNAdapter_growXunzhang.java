/*
 * Shows one row of badge buttons; the two top badges reflect a label number from the shared
 * lawyer-info singleton, and every button pops a custom toast when tapped. getCount is fixed at 1,
 * so getView binds a single row whatever list was passed in. It inflates or reuses the layout,
 * reads the label, sets the two badge images, then attaches a listener to each of the eight
 * buttons. The listeners capture the label read at bind time, so a later label change only shows
 * once the row is bound again. Unearned badges show one of four canned messages picked by
 * creatRandomNumber.
 */
package com.ralnevio.lwnlawyerclient.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.ralnevio.lwnlawyerclient.Lib.ToastView_custom;
import com.ralnevio.lwnlawyerclient.Model.LWNModel_lawyerInfo;
import com.ralnevio.lwnlawyerclient.R;

import java.util.List;

public class LWNAdapter_growXunzhang extends ArrayAdapter {

    int                  head_count ;
    int                  foot_count ;
    private LayoutInflater mInflater;
    private Context context_this;
    private Activity activity;

    /**
     * The context supplies drawables and the application context for toasts; the activity is what
     * showCustom is given to display on.
     */
    public LWNAdapter_growXunzhang(Context context, int resource, List objects,Activity activity_this) {
        super(context, resource, objects);
        context_this = context;
        mInflater = LayoutInflater.from(context);
        activity = activity_this;
    }

    @Override
    public int getCount() {
        // Always one row; the objects list given to the constructor does not drive the count.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 返回的 view
        View view;

        // Recycle
        if (convertView == null) {

            // 创建
            view = mInflater.inflate(R.layout.item_grow_xunzhang, parent,false);


        } else {

            // 复用
            view = convertView;
        }
        // Four messages, matching the 0 to 3 range creatRandomNumber returns.
        final String[] string_content = {"再戳一下就告诉你","别戳了真的不知道","一大波勋章正在路上呢","多多答题可能有勋章哦"};

        final ImageButton button_daren = (ImageButton) view.findViewById(R.id.gc_daren);
        final ImageButton button_mingxing = (ImageButton) view.findViewById(R.id.gc_mingxing);

        ImageButton button_one = (ImageButton) view.findViewById(R.id.gc_xunzhang_one);
        ImageButton button_two = (ImageButton) view.findViewById(R.id.gc_xunzhang_two);
        ImageButton button_three = (ImageButton) view.findViewById(R.id.gc_xunzhang_three);
        ImageButton button_four = (ImageButton) view.findViewById(R.id.gc_xunzhang_four);
        ImageButton button_five = (ImageButton) view.findViewById(R.id.gc_xunzhang_five);
        ImageButton button_six = (ImageButton) view.findViewById(R.id.gc_xunzhang_six);
        // Integer.parseInt throws NumberFormatException if the label is not a decimal integer.
        // Label 0 shows neither badge, 1 lights the first, 2 lights the second; any other value
        // hits default and leaves the images the layout or a recycled view already had.
        final  int xunzhang = Integer.parseInt(LWNModel_lawyerInfo.getInstance().getLabel());

        switch (xunzhang){
            case 0:
                button_daren.setImageDrawable(context_this.getResources().getDrawable(R.drawable.lc_jz_no_big));
                button_mingxing.setImageDrawable(context_this.getResources().getDrawable(R.drawable.lc_jz_no_big));
                break;
            case 1:
                button_daren.setImageDrawable(context_this.getResources().getDrawable(R.drawable.lc_jz_daren));
                button_mingxing.setImageDrawable(context_this.getResources().getDrawable(R.drawable.lc_jz_no_big));
                break;
            case 2:
                button_daren.setImageDrawable(context_this.getResources().getDrawable(R.drawable.lc_jz_no_big));
                button_mingxing.setImageDrawable(context_this.getResources().getDrawable(R.drawable.lc_jz_mingxing));
                break;
            default:
                break;
        }

        // With label 1 this badge gives its fixed message; with any other label it gives a random
        // canned one.
        button_daren.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;
                if (xunzhang == 1){

                    toastView = new ToastView_custom(context_this.getApplicationContext());
                    toastView.showCustom(activity,"月答题数过百，好棒！");


                }else {

                    toastView = new ToastView_custom(context_this.getApplicationContext());
                    toastView.showCustom(activity,string_content[creatRandomNumber()]);

                }
            }
        });

        // Same pattern as the first badge, but its fixed message is tied to label 2.
        button_mingxing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;

                if (xunzhang == 2){
                    toastView = new ToastView_custom(context_this.getApplicationContext());
                    toastView.showCustom(activity,"答题过百评价最高，你就是明星！");

                }else {

                    toastView = new ToastView_custom(context_this.getApplicationContext());
                    toastView.showCustom(activity,string_content[creatRandomNumber()]);

                }
            }
        });

        // The six lower badges never depend on the label; each tap always shows a random canned
        // message.
        button_one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;

                toastView = new ToastView_custom(context_this.getApplicationContext());
                toastView.showCustom(activity,string_content[creatRandomNumber()]);

            }
        });

        button_two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;

                toastView = new ToastView_custom(context_this.getApplicationContext());
                toastView.showCustom(activity,string_content[creatRandomNumber()]);

            }
        });

        button_three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;

                toastView = new ToastView_custom(context_this.getApplicationContext());
                toastView.showCustom(activity,string_content[creatRandomNumber()]);

            }
        });

        button_four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;

                toastView = new ToastView_custom(context_this.getApplicationContext());
                toastView.showCustom(activity,string_content[creatRandomNumber()]);

            }
        });

        button_five.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;

                toastView = new ToastView_custom(context_this.getApplicationContext());
                toastView.showCustom(activity,string_content[creatRandomNumber()]);

            }
        });

        button_six.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView_custom toastView;

                toastView = new ToastView_custom(context_this.getApplicationContext());
                toastView.showCustom(activity,string_content[creatRandomNumber()]);

            }
        });


        return view;
    }

    /**
     * Math.random is in [0,1), so times 4 lies in [0,4) and the int cast truncates to 0 to 3; e.g.
     * 0.73 gives 2.92, which becomes index 2. It can never reach 4, keeping string_content
     * indexing in bounds.
     */
    private int creatRandomNumber(){

        return (int) (Math.random()*4);
    }

}
