package app.binding

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import java.net.URI

enum class DeepLinkAction {

  OPENNEWSSTANDSEARCH {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ResetNavigationCommand(activity, uri.getRawPath())
    }
  },
  OPENBOOKMARKS {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return LoadAndShowListCommand(activity, uri.getRawPath())
    }
  },
  OPENNEWSSTAND {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenCydenexCommand(activity, uri.getRawPath())
    }
  },
  READ {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ReadIssueCommand(activity, uri.getRawPath())
    }
  },
  OPENISSUE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ReadIssueCommand(activity, uri.getRawPath())
    }
  },
  OPENFEED {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ChannelSwitchCommand(activity, uri.getRawPath())
    }
  },
  OPENWEBCONTENT {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenItemByIdCommand(activity, uri.getRawPath())
    }
  },
  OPENWEBCONTENTFROMTABBAR {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ForcedOpenItemCommand(activity, uri.getRawPath())
    }
  },
  OPENPAPERLITFEED {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return LoadFeedCommand(activity, uri.getRawPath())
    }
  },
  OPENSETTINGS {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ActionTertiary(activity, uri.getRawPath())
    }
  },
  OPENACCOUNT {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return NavigateCommand(activity, uri.getRawPath())
    }
  },
  OPENLASTISSUE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenCurrentIssueCommand(activity, uri.getRawPath())
    }
  },
  REDEEMCOUPON {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return RedeemCouponCommand(activity, uri.getRawPath())
    }
  },
  OPENREDEEMCOUPON {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenRedeemCouponCommand(activity)
    }
  },
  OPENCONTACTUS {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ActionSecondary(activity, uri.getRawPath())
    }
  },
  OPENCREDITS {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ActionQuaternary(activity, uri.getRawPath())
    }
  },
  OPENLATESTISSUE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenArticleCommand(activity, uri.getRawPath())
    }
  },
  OPENUI {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return BackNavigationCommand(activity, uri.getRawPath())
    }
  },
  OPENSSO {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ActionPrimary(activity, uri.getRawPath())
    }
  },
  OPENSUBSCRIPTIONS {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ActionQuinary(activity, uri.getRawPath())
    }
  },
  CRASH {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return CrashCommand(activity, uri.getRawPath())
    }
  },
  RATETHISAPP {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenStoreCommand(activity, uri.getRawPath())
    }
  },
  DISMISS {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return DismissDialogCommand(activity, uri.getRawPath())
    }
  },
  TRACKEVENT {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return TrackEventCommand(activity, uri.getRawQuery())
    }
  },
  SSOLOGIN {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return LoginCommand(activity, uri.getRawQuery())
    }
  },
  SSOLOGOUT {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ClearSelectionCommand(activity)
    }
  },
  UPDATEDPMTOKEN {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return UpdatePmTokenCommand(activity, uri.getRawQuery())
    }
  },
  REQUIREBILLINGPROCESS {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return RequireBillingProcessCommand(activity, uri.getRawPath())
    }
  },
  OPENHEADERFEED {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenHeaderFeedCommand(activity, uri.getRawPath())
    }
  },
  OPENARCHIVE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenArchiveCommand(activity)
    }
  },
  SHARE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ShareTextCommand(activity, uri.getRawQuery())
    }
  },
  RESTOREPURCHASES {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return RestorePurchasesCommand(activity)
    }
  },
  OPENHOMEWEB {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenHomeWebCommand(activity)
    }
  },
  OPENMAGAZINE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenMagazineCommand(activity)
    }
  },
  OPENDIALOGOFFLINE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenOfflineDialogCommand(activity)
    }
  },
  OPENMYISSUES {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenMyIssuesCommand(activity)
    }
  },
  OPENMENUACCOUNT {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenMenuAccountCommand(activity)
    }
  },
  OPENFEATUREDARTICLE {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenFeaturedArticleCommand(activity, uri.getRawPath())
    }
  },
  SHOWDIALOG {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      val url = Uri.parse(uri.toString())
      return ShowDialogCommand(activity, url.getQueryParameter("body"))
    }
  },
  OPENDATEFILTER {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return OpenDateFilterCommand(activity)
    }
  },
  OPENCATEGORIES {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      return ShowNativeHomeCommand(activity)
    }
  },
  OPENLINK {
    override fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand? {
      val url = Uri.parse(uri.toString())
      return OpenLinkCommand(activity, url.getQueryParameter("url") + (url.fragment?.let { "#$it" } ?: ""))
    }
  };

  abstract fun createCommand(activity: FragmentActivity, uri: URI): ActivityCommand?

}
