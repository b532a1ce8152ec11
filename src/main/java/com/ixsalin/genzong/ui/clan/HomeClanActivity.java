/*
 * Shows the clan home screen, with the title bar reading clan and my family. Tapping the surname
 * encyclopedia image opens SurnameEncyclopediaActivity with a fixed surname in the bundle under
 * the key surname.
 */
package com.ixsalin.genzong.ui.clan;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ixsalin.genzong.R;
import com.ixsalin.genzong.common.BaseActivity;

public class HomeClanActivity extends BaseActivity {

    private ImageView surnameEncyclopediaImage;
    /**
     * Fixed surname passed on to the encyclopedia screen.
     */
    private String surname = "陈";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_clan);
        init();
    }

    @Override
    protected void initViews() {
        surnameEncyclopediaImage = (ImageView) findViewById(R.id.surname_encyclopedia_imageView);
        surnameEncyclopediaImage.setOnClickListener(this);
    }

    @Override
    protected void initObj() {
        titleTxt.setText(R.string.clan);
        rightTxt.setText(R.string.clan_my_family);
        rightLL.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()){
            case R.id.surname_encyclopedia_imageView:
                bundle = new Bundle();
                bundle.putString("surname",surname);
                Go(SurnameEncyclopediaActivity.class, bundle, false);
                break;
        }
    }
}
