/*
 * Shows a module's title row. setModuleInfo stores the module, and bindView then writes its name
 * and colours. Each bind first resets the default look (white background, black text, dark
 * separator), because holders are reused between modules. It then applies the card background
 * colour and, if bgColorSystem is present, switches text and separator colours for a dark or light
 * background.
 */
package com.iqiyi.vr.ui.features.game.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.game.bean.GameModuleInfo;
import com.iqiyi.vr.ui.features.game.util.GameUtil;
import com.iqiyi.vr.utils.StringUtils;

//模块标题 ViewHolder
public class ModuleTitleViewHolder extends BaseViewHolder {

    public TextView moduleName;

    private ImageView separator;

    private GameModuleInfo moduleInfo;

    public ModuleTitleViewHolder(Context contest, View view) {
        super(contest,view);
        moduleName = (TextView) view.findViewById(R.id.tv_moduleName);
        separator = (ImageView) view.findViewById(R.id.iv_separator);
    }

     public void setModuleInfo(GameModuleInfo moduleInfo){
         this.moduleInfo = moduleInfo;
     }

     public void bindView(){

        // With null module info, the title text is not touched and keeps whatever the holder last
        // showed.
        if(moduleInfo != null ){

            String topicName = moduleInfo.getName();
            if(StringUtils.isNotEmpty(topicName)){
                moduleName.setText(topicName);
            }else{
                moduleName.setText("");
            }

        }

         // These defaults are reapplied on every bind, so colours from a previous module do not
         // carry over.
         this.rootView.setBackgroundColor(Color.WHITE);
         moduleName.setTextColor(context.getResources().getColor(R.color.textBlack));
         separator.setBackgroundResource(R.color.separatorDark);

         if(moduleInfo != null
                 && moduleInfo.getCardInfo() != null
                 && moduleInfo.getCardInfo().background != null){

             String colorHex = moduleInfo.getCardInfo().background.bgColor;
             // An unparsable or empty bgColor falls back to white through GameUtil.parseColor.
             rootView.setBackgroundColor(GameUtil.parseColor(colorHex));

             String bgColorSystem = moduleInfo.getCardInfo().background.bgColorSystem;

             Logger.verbose(TAG,"setView : bgColorSystem = " + bgColorSystem);

             // An empty bgColorSystem keeps the defaults; "1" means a dark background and gets
             // white text; any other value gets black text.
             if(StringUtils.isNotEmpty(bgColorSystem)){
                 if(bgColorSystem.equals("1")){//深色系统，颜色取白色
                     moduleName.setTextColor(context.getResources().getColor(R.color.white));
                     separator.setBackgroundResource(R.color.separatorLight);
                 }else{//浅色系统，颜色取黑色
                     moduleName.setTextColor(context.getResources().getColor(R.color.black));
                     separator.setBackgroundResource(R.color.separatorDark);
                 }
             }
         }
    }

}
