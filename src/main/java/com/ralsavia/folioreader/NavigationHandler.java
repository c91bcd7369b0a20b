/*
 * Handles URLs raised from reader content. Links with the internal prefix navto: select a page by
 * id or relative index, and can also set a web content path or scroll offset taken from the
 * fragment. Links with the prefix goto: change the app view state or go back. Any other URL opens
 * externally with extra query and fragment markers. Every path acts through the owning activity.
 */
package com.ralsavia.folioreader;

import android.content.res.Configuration;
import android.util.Log;

import app.ralsavia.PPApplication;
import app.reader.base.UrlActionListener;
import app.reader.model.ResourceItem;
import app.telemetry.StringUtils;

import java.util.ArrayList;
import java.util.List;

class NavigationHandler implements UrlActionListener {
   private final PPFolioReaderActivity activity;

   NavigationHandler(PPFolioReaderActivity activity) {
      this.activity = activity;
   }

   /**
    * Splits on '#', character 35. "cover#2" gives two parts, while "cover" and "cover#" each give
    * one, since split drops trailing empty strings.
    */
   private String[] splitFragment(String source) {
      String[] actionLink = new String[]{source};
      if (source.indexOf(35) != -1) {
         actionLink = source.split("#");
      }

      return actionLink;
   }

   private boolean isRelativeLink(String url) {
      return url.startsWith("relative/");
   }

   // "first", "last" or a number clamped to 0..maxIndex
   private float parseOffset(String source, int maxIndex) {
      // Empty or null input gives 0, and any text that is not "first", "last" or a number also
      // falls back to 0.
      float c = 0.0F;
      if (!StringUtils.isEmpty(source)) {
         try {
            int result = -1;
            switch(source.hashCode()) {
            case 97440432:
               if (source.equals("first")) {
                  result = 0;
               }
               break;
            case 3314326:
               if (source.equals("last")) {
                  result = 1;
               }
            }

            switch(result) {
            case 0:
               break;
            case 1:
               c = (float)maxIndex;
               break;
            default:
               float parsed = Float.parseFloat(source);
               if (parsed < 0.0F) {
                  c = 0.0F;
               } else if (parsed > (float)maxIndex) {
                  c = (float)maxIndex;
               } else {
                  c = parsed;
               }
            }
         } catch (NumberFormatException e) {
            c = 0.0F;
         }
      }

      return c;
   }

   /**
    * Returns only the fractional part of the position, and only when it is below maxIndex and the
    * stack allows the current orientation. With 2.5 and maxIndex 4, the result is 0.5; at the last
    * index, it is 0.
    */
   private float computeOffset(ContentStackData stackData, int maxIndex, float realPosition) {
      Configuration properties = this.activity.getResources().getConfiguration();
      return realPosition < (float)maxIndex && stackData.isOrientationAllowed(properties.orientation) ? realPosition - (float)((int)realPosition) : 0.0F;
   }

   /**
    * Adds the parameter with '&' when the URL already has a '?', character 63, else with '?';
    * "page?b=1" becomes "page?b=1&hwacceleration=true#ppbt=browser". The two flags are only
    * logged.
    */
   private void openExternal(String url, boolean extraCheck, boolean textFlag) {
      String externalUrl;
      if (url.indexOf(63) != -1) {
         externalUrl = url + "&hwacceleration=true";
      } else {
         externalUrl = url + "?hwacceleration=true";
      }

      PPApplication.openUrl(this.activity, externalUrl + "#ppbt=browser");
      Log.d("Inkwave", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", externalUrl, extraCheck, textFlag));
   }

   private void handleGotoLink(String url) {
      url = url.substring(7);
      if (!StringUtils.isEmpty(url)) {
         String[] actionTokens = url.split("/");
         // Only a type/value pair is handled; any other token count, or an unknown type or value,
         // is ignored.
         if (actionTokens.length == 2) {
            String actionType = actionTokens[0];
            String actionValue = actionTokens[1];
            if (actionType.equalsIgnoreCase("ApplicationViewState")) {
               // The action type matches case-insensitively, but "library" and "sections" must
               // match exactly.
               if (actionValue.equals("library")) {
                  this.activity.finish();
               } else if (actionValue.equals("sections")) {
                  this.activity.showThumbnails();
               }
            } else if (actionType.equalsIgnoreCase("FolioNavigation")) {
               if (actionValue.equalsIgnoreCase("lastview")) {
                  this.activity.goBack();
               }
            }
         }
      }

   }

   private void handleNavLink(String url, boolean extraCheck) {
      Log.d("Inkwave", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, internal link", url, extraCheck));
      url = url.substring(8);
      ContentStackData stackData = null;
      String[] actionLink = this.splitFragment(url);
      String actionValue = null;
      // The fragment is used only when the link has exactly one '#'.
      if (actionLink.length == 2) {
         actionValue = actionLink[1];
      }

      if (this.isRelativeLink(url)) {
         // Strips the "relative/" prefix, leaving the page index; "relative/3" asks for page 3.
         String stackIndex = actionLink[0].substring(9);
         try {
            stackData = this.activity.getPageOrNull(Integer.valueOf(stackIndex));
         } catch (NumberFormatException e) {
            // A non-numeric index yields no page, so the link does nothing.
            stackData = null;
         }
      } else {
         String stackId = actionLink[0];
         stackData = this.activity.findPage(stackId);
      }

      if (stackData != null) {
         // The position is applied before scrolling, so the page opens at the requested asset or
         // offset.
         if (!StringUtils.isEmpty(actionValue)) {
            this.applyPosition(stackData, actionValue);
         }

         this.activity.scrollToPage(stackData);
      }

   }

   /**
    * With a web content asset for the current orientation, the fragment becomes its content path.
    * Otherwise, the fragment is read as a page offset within that orientation's assets. For
    * example, "2.5" scrolls to page 2 at 0.5.
    */
   private void applyPosition(ContentStackData stackData, String frameHolder) {
      List assets = stackData.getAssets();
      if (assets != null && assets.size() > 0) {
         boolean isLandscape = this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
         AssetBundle targetFrame = this.findVisiblePage(assets, isLandscape);
         if (targetFrame != null) {
            targetFrame.setContentPath(frameHolder);
         } else {
            int maxIndex = stackData.countAssets(isLandscape) - 1;
            float realPosition = this.parseOffset(frameHolder, maxIndex);
            float relativePosition = this.computeOffset(stackData, maxIndex, realPosition);
            this.activity.setPageProgress((int)realPosition, relativePosition);
         }
      }

   }

   /**
    * Returns the first asset in the current orientation that has a rendition which is both web and
    * content, or null.
    */
   private AssetBundle findVisiblePage(List framePool, boolean isLandscape) {
      for(int index1 = 0; index1 < framePool.size(); ++index1) {
         AssetBundle currFrameInfo = (AssetBundle)framePool.get(index1);
         if (currFrameInfo != null && currFrameInfo.isLandscape() == isLandscape) {
            ArrayList renditions = currFrameInfo.getRenditions();

            for(int index2 = 0; index2 < renditions.size(); ++index2) {
               ResourceItem resourceItem = (ResourceItem)renditions.get(index2);
               if (resourceItem != null && resourceItem.isWeb() && resourceItem.isContent()) {
                  return currFrameInfo;
               }
            }
         }
      }

      return null;
   }

   /**
    * Null URLs are ignored; prefixes are checked in order, and anything else opens externally.
    */
   @Override
   public void onNavigate(String url, boolean extraCheck, boolean textFlag) {
      Log.d("Inkwave", String.format("FolioReader.NavigateTo - url: %s, requestConfirmation: %s, openInApplication: %s", url, extraCheck, textFlag));
      if (url != null) {
         if (url.startsWith("navto:")) {
            this.handleNavLink(url, extraCheck);
         } else if (url.startsWith("goto:")) {
            this.handleGotoLink(url);
         } else {
            this.openExternal(url, extraCheck, textFlag);
         }
      }

   }
}
