/*
 * One page of an intro slider. create stores the page number in the arguments and onCreate reads
 * it back. Page 0 and page 1 show the first two images, and any other number shows the third, with
 * a start button unless ConstantsCls.isHelp is set. Start and close both open SignUpActivity with
 * a cleared task stack and finish the host activity. In help mode, close only finishes and resets
 * isHelp.
 */
package com.talrivan.warrantyist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talrivan.warrantyist.utilities.ConstantsCls;

public class LauncherFragment extends Fragment {

    ImageView imgLaunch, closeIcon;
    Button btnStart;

    public static final String ARG_PAGE = "page";

    private int mPageNumber;

    /**
     * Pages must be built here, because onCreate reads getArguments without a null check.
     */
    public static Fragment create(int pageNubmer) {
        LauncherFragment fragment = new LauncherFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNubmer);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        imgLaunch =(ImageView)rootView.findViewById(R.id.launchImg);
        btnStart =(Button)rootView.findViewById(R.id.start_btn);
        closeIcon =(ImageView)rootView.findViewById(R.id.closeIcon);

        if(mPageNumber == 0){
            imgLaunch.setImageResource(R.drawable.launch_screen_1);

            btnStart.setVisibility(View.GONE);
        }else if(mPageNumber == 1){
            imgLaunch.setImageResource(R.drawable.launch_screen_2);
            btnStart.setVisibility(View.GONE);
        }else{
            imgLaunch.setImageResource(R.drawable.launch_screen_3);
            // isHelp is a static flag shared across screens. When it is set, the slider runs as
            // help and offers no start button.
            if(ConstantsCls.isHelp)
                btnStart.setVisibility(View.GONE);
            else
                btnStart.setVisibility(View.VISIBLE);
        }
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moveTo = new Intent(v.getContext() , SignUpActivity.class);
                moveTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity(moveTo);
                getActivity().finish();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ConstantsCls.isHelp){
                    getActivity().finish();
                    // The flag is cleared so that a later launch of the slider behaves as a first
                    // run again.
                    ConstantsCls.isHelp = false;
                }else{

                Intent moveTo = new Intent(v.getContext() , SignUpActivity.class);
                moveTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );

                startActivity(moveTo);
                getActivity().finish();
                    ConstantsCls.isHelp = false;
                }

            }
        });
        return rootView;
    }

    public int getPageNumber() {
        return mPageNumber;
    }


}
