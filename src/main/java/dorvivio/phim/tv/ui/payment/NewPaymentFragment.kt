/*
 * Runs the Google Play in-app purchase screen. It picks a global or local layout, connects a
 * BillingClient when the network is up, loads packages through PaymentViewModel, and wires clicks
 * and LiveData observers to helper classes. A purchase passes from checkPaymentPermission (login
 * and server permission check) through launchPayment into onPurchasesUpdated. There, bought items
 * go to handlePurchase to be reported and consumed, and pending or failed results lead to their
 * own screens. Navigation to a result screen is saved in pendingAction while the fragment is not
 * resumed and is replayed in onResume. billingReady, shouldNavigateBack and the login state read
 * in onCreate decide whether payment may start, whether leaving is allowed, and where navigateBack
 * lands.
 */
package dorvivio.phim.tv.ui.payment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.PagerSnapHelper
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.prefs.AppPreferences
import app.analytics3.SentryLogger
import payment.ui.BackPressAction
import payment.ui.BaseNewPaymentFragment
import payment.ui.ClearInputAction
import payment.ui.ConsumePurchaseCoroutine
import payment.ui.DialHotlineAction
import payment.ui.HideTooltipAction
import payment.ui.PaymentCallbacks
import payment.ui.NewPaymentClickListener
import payment.ui.NewPaymentLayoutListener
import payment.ui.NewPaymentNavigationRunnable
import payment.ui.NewPaymentNoOpClickListener
import payment.ui.OpenFaqAction
import payment.ui.OpenFaqAction2
import payment.ui.OpenPolicyAction
import payment.ui.PackageSelectedAction
import payment.ui.ReferralCodeNavigator
import payment.ui.ReloadPaymentAction
import payment.ui.ShowSupportDialogAction
import packagedetails.PackageDetailsDialog
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.common2.showSnackbar
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import app.bytes.navigateSafe
import app.remoteconfig.GlobalEventTracker
import app.remoteconfig.RemoteConfigSource
import app.details.actions.ConsumeResultListener
import app.details.actions.ResultListener
import app.popup.PopupDialog
import app.ui.setOnDebouncedClickListener
import app.ui.setPolicyText
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.commons.OrientationManager
import dorvivio.phim.tv.shared.models.billing.PaymentCallBackGgResponse
import dorvivio.phim.tv.shared.models.configs.AppConfigUrl
import dorvivio.phim.tv.shared.models.configs.BrowseInApp
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar
import dorvivio.phim.tv.v2.ActivityViewModel
import app.ribbon.PaymentPackageAdapter
import app.livetv.callbacks.ViewActionRunnable
import app.common.NetworkUtils
import dorvivio.phim.tv.v2.DorviVioActivity
import app.tracking2.AnalyticsEventTracker
import app.util2.findNavControllerOrNull
import app.util2.fromJson
import app.util2.getStringSafe

/**
 * This fragment is the listener of the BillingClient built in setupBillingClient, so every Play
 * purchase result for this screen arrives in onPurchasesUpdated.
 */
class NewPaymentFragment : BaseNewPaymentFragment(), PurchasesUpdatedListener {

  /**
   * preferenceStorage must be assigned before this runs, since reading a lateinit before
   * assignment throws. Global users get the layout whose views the global branch of onViewCreated
   * looks up; everyone else gets the local one.
   */
  override fun getLayoutId(): Int =
    if (preferenceStorage.isGlobalUser) {
      R.layout.fragment_payment_global
    } else {
      R.layout.fragment_payment_local
    }

  /**
   * The four lateinit dependencies are read from onCreate and onViewCreated onward, so they must
   * be set before the fragment is created.
   */
  lateinit var preferenceStorage: AppPreferences
  lateinit var sentryLogger: SentryLogger
  lateinit var remoteConfigsProvider: RemoteConfigSource
  lateinit var firebaseAnalyticHelper: AnalyticsEventTracker

  val mPaymentViewModel by viewModels<PaymentViewModel>()
  val mActivityViewModel by activityViewModels<ActivityViewModel>()
  var dialog: PopupDialog? = null
  var currentPage: String? = null
  /**
   * SKU ids that querySkus sends to Play. If both lists are non-empty, only inAppSkus is queried.
   */
  var inAppSkus = arrayListOf<String>()
  val skuDetailsList = mutableListOf<SkuDetails>()
  var subsSkus = arrayListOf<String>()

  var billingClient: BillingClient? = null
  /**
   * Starts true and is set back to true when a purchase result arrives or when launching the flow
   * fails. onEnter and the overlap popup only navigate back while it is true.
   */
  var billingReady = true
  /**
   * Counts reconnect attempts after a service disconnect; setupBillingClient resets it to 0 for
   * each new client.
   */
  var retryCount = 0
  /**
   * True only after billing setup reported OK. While it is false, checkPaymentPermission shows the
   * store popup instead of paying, and onResume reconnects a client that reports ready.
   */
  var shouldNavigateBack = false
  var browseInApp: BrowseInApp? = null
  /**
   * Read from the CUSTOM_NAVIGATE_UP argument. When true, navigateBack only invokes onBackAction,
   * which does nothing unless replaced.
   */
  var customNavigateUp = false
  var onBackAction: () -> Unit = {}
  /**
   * Holds views cached by findCachedViewById. It is emptied when the view hierarchy is destroyed,
   * so no view from an old hierarchy is returned.
   */
  val viewCache = mutableMapOf<Int, View>()
  var packageAdapter: PaymentPackageAdapter? = null
  var selectedPackageIndex = 0

  val diffHelper = PagerSnapHelper()
  /**
   * Listener for the popup that checkPaymentPermission shows while billing is not set up; only
   * onLogin acts, and the other callbacks are empty.
   */
  val storeDialogListener: PopupDialog.PopupListener = object : PopupDialog.PopupListener {
    override fun onLogin(any: Any) {
      try {
        // Opens this app's page in the Play Store app. If no activity can handle that, the store's
        // web page is tried, and if that also fails nothing happens.
        val uri = Uri.parse("market://details?id=dorvivio.phim.tv")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.setPackage("com.android.vending")
        startActivity(goToMarket)
      } catch (e: ActivityNotFoundException) {
        try {
          startActivity(
            Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=dorvivio.phim.tv")
            )
          )
        } catch (ignore: ActivityNotFoundException) {
        }
      }
    }

    override fun onCancel() {
    }

    override fun onConfirm(any: Any) {
    }

    override fun onCancel(any: Any) {
    }
  }
  val billingStateListener: BillingClientStateListener = object : BillingClientStateListener {

    override fun onBillingSetupFinished(p0: BillingResult) {
      // Any setup result other than OK, for example BILLING_UNAVAILABLE, leaves this false, which
      // blocks payment in checkPaymentPermission.
      shouldNavigateBack = p0.responseCode == BillingClient.BillingResponseCode.OK
      if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
        // ConsumePurchaseCoroutine is started on the lifecycle scope only after a successful
        // setup.
        ConsumePurchaseCoroutine(lifecycleScope, this@NewPaymentFragment).run()
      }
      // The package list is requested whatever the setup result, so the screen still fills when
      // billing is unavailable.
      mPaymentViewModel.getPackageList()
    }

    override fun onBillingServiceDisconnected() {
      // With retryCount at 0, 1 and 2, a disconnect reconnects and increments it. The fourth
      // disconnect since the client was built therefore reaches the error branch.
      if (retryCount < 3) {
        retryCount++
        startBillingConnection()
      } else {
        // The snackbar is skipped when the fragment is detached or its state has been saved.
        if (isAdded && !isStateSaved) {
          showSnackbar(getStringSafe(R.string.payment_connect_error))
        }

        // Logs the failure with the selected item's name, id and price, which are null when
        // nothing is selected. The unchecked casts only change the declared type of the maps.
        @Suppress("UNCHECKED_CAST") sentryLogger.trackEvent(
          title = getString(R.string.payment_failed_title),
          params = hashMapOf<String, Any?>(
            "method" to "IAP",
            "errorMessage" to getString(R.string.payment_failed_message),
            "product" to mPaymentViewModel.selectedItem?.name,
            "product_id" to mPaymentViewModel.selectedItem?.id,
            "price" to mPaymentViewModel.selectedItem?.price,
            "paid_price" to mPaymentViewModel.selectedItem?.price
          ) as HashMap<String, Any>,
          times = hashMapOf<String, Any?>(
            "level" to "Log",
            "errorType" to "Payment"
          ) as HashMap<String, Any>
        )
      }
    }
  }

  /**
   * Holds two readiness flags, and updateReferralCodeView runs only once both are true, whichever
   * is set last. Resetting to false to false inside the callback fires the callback again, but
   * that call does nothing, so each true/true pair refreshes the view once.
   */
  var mUpdateReferralCodeObserver: Pair<Boolean, Boolean> by Delegates.observable(false to false) { _, _, newValue ->
    if (newValue.first && newValue.second) {
      mUpdateReferralCodeObserver = false to false
      updateReferralCodeView()
    }
  }

  /**
   * Clears the activity's payment info and initialized flag, then leaves the screen only while
   * billingReady is true.
   */
  fun onEnter() {
    mActivityViewModel.updatePaymentInfo("")
    mActivityViewModel.initialized = false
    if (billingReady) {
      navigateBack()
    }
  }

  // Opens the in-app web view with the given title and URL.
  fun openWebView(title: String, url: String) {
    val bundle = bundleOf("TITLE" to title, "URL" to url)
    findNavControllerOrNull()?.navigateSafe(R.id.action_to_moreWebviewFragment, bundle)
  }

  /**
   * Switches the referral row between an entry prompt and the entered code. With a code, the clear
   * button shows, the input icon and second info line hide, and the row stops being clickable.
   */
  fun updateReferralCodeView() {
    val hasCode = mPaymentViewModel.referralCode.length > 0
    (findCachedViewById(R.id.ivInputCode) as? AppCompatImageView)?.visibility =
      if (!hasCode) View.VISIBLE else View.GONE
    (findCachedViewById(R.id.ivClearCode) as? AppCompatImageView)?.visibility =
      if (hasCode) View.VISIBLE else View.GONE
    (findCachedViewById(R.id.tvReferralInfo2) as? AppCompatTextView)?.visibility =
      if (hasCode) View.GONE else View.VISIBLE
    (findCachedViewById(R.id.llInputReferralCode) as? ConstraintLayout)?.isClickable = !hasCode
    // For a referral code of ABC, the text becomes the input-code label, a space and ABC, with the
    // verified icon at the end. With an empty code it is the enter prompt and there is no icon.
    val text = if (hasCode) {
      getString(R.string.referral_input_code_lbl) + " " + mPaymentViewModel.referralCode
    } else {
      getString(R.string.referral_input_code_enter)
    }
    val drawable = if (hasCode) {
      ContextCompat.getDrawable(requireContext(), R.drawable.ic_icon_verified)
    } else {
      null
    }
    (findCachedViewById(R.id.tvReferralInfo1) as? AppCompatTextView)?.text = text
    (findCachedViewById(R.id.tvReferralInfo1) as? AppCompatTextView)
      ?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
  }

  fun dismissChildDialog() {
    // Finds the package details sheet by a tag equal to its class simple name. A lookup exception
    // or a missing dialog makes this a no-op.
    val childDialog = try {
      childFragmentManager.findFragmentByTag(PackageDetailsDialog::class.java.simpleName) as? PackageDetailsDialog
    } catch (ignore: Exception) {
      null
    }
    (childDialog as BottomSheetDialogFragment?)?.dismiss()
  }

  override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
    // Reset first, so any result, including a cancel or an error, lets onEnter navigate back
    // again.
    billingReady = true
    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
      // Each purchase is routed by its state: purchased ones go to handlePurchase, pending ones
      // open the pending screen, and any other state is ignored.
      list.forEach { purchase ->
        when (purchase?.purchaseState) {
          Purchase.PurchaseState.PURCHASED -> handlePurchase(purchase)
          Purchase.PurchaseState.PENDING -> showPaymentPending()
        }
      }
    } else {
      // On a code other than OK, or OK with a null list, the response code is reported for the
      // selected item. It uses the last transaction's order id and signature, or empty strings
      // when there is no transaction. Nothing is sent when no item is selected.
      mPaymentViewModel.selectedItem?.let { item ->
        mPaymentViewModel.sendPaymentResult(
          mPaymentViewModel.lastTransaction?.orderID ?: "",
          item.id,
          mPaymentViewModel.lastTransaction?.signature ?: "",
          billingResult.responseCode,
          mPaymentViewModel.paymentType,
          "",
          "dorvivio.phim.tv"
        )
      }
    }
  }

  fun checkPaymentPermission() {
    // There are three outcomes. Billing that is not set up shows the store popup. A logged-out
    // user goes to login with the current destination id (0 if unknown) as POPBACK_ACTION. A
    // logged-in user triggers the server permission check.
    if (shouldNavigateBack) {
      if (!preferenceStorage.isLoggedIn()) {
        val currentDestinationId =
          findNavControllerOrNull()?.currentBackStackEntry?.destination?.id ?: 0
        val bundle = bundleOf(
          "action_from" to "from_payment",
          "POPBACK_ACTION" to currentDestinationId
        )
        findNavController().navigate(R.id.registerAccountOrLoginFragment, bundle, null)
      } else {
        // Without a selected item, the check is skipped and no loading indicator is shown.
        val productId = mPaymentViewModel.selectedItem?.id ?: return
        showLoading()
        // PermissionResultListener repeats this call with 2 after the overlap popup is confirmed.
        mPaymentViewModel.checkPaymentPermission(productId.toString(), 1)
      }
    } else {
      val loginDialog = PopupDialog.newInstance(false)
      loginDialog.setPopupType("LOGIN_GOOGLESTORE")
      loginDialog.listener = storeDialogListener
      loginDialog.show(childFragmentManager, null)
    }
  }

  fun setupBillingClient() {
    // The offline banner of the current layout is shown when there is no network and hidden
    // otherwise.
    val isNetworkConnected = NetworkUtils.isNetworkConnected(activity)
    if (preferenceStorage.isGlobalUser) {
      findCachedViewById(R.id.layout_internet_global)?.visibility = if (!isNetworkConnected) View.VISIBLE else View.GONE
    } else {
      findCachedViewById(R.id.layout_internet)?.visibility = if (!isNetworkConnected) View.VISIBLE else View.GONE
    }
    // Without a network nothing else happens; the reconnect button calls this method again.
    if (isNetworkConnected) {
      billingClient = context?.let {
        // Pending purchases are enabled, so onPurchasesUpdated can receive PENDING states. A null
        // context leaves billingClient null, and then startBillingConnection does nothing.
        BillingClient.newBuilder(it).setListener(this).enablePendingPurchases().build()
      }
      // Resetting the count before connecting gives the new client its own three reconnects.
      retryCount = 0
      startBillingConnection()
      showLoading()
    }
  }

  fun launchPayment(skuDetail: SkuDetails) {
    // Without a user id the profile is fetched first
    if (preferenceStorage.userId.isNullOrEmpty()) {
      mPaymentViewModel.getProfile()
    } else {
      internetRetryCount = 0

      // The SKU type, inapp or subs, is kept so that showPaymentSuccess can report whether the
      // order recurs.
      mPaymentViewModel.paymentType = skuDetail.type

      val params = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetail)
        .setObfuscatedAccountId(preferenceStorage.userId ?: "")
        .build()
      // A null client gives a null code, which takes the failure branch like any code other than
      // OK.
      val responseCode = billingClient?.launchBillingFlow(requireActivity(), params)?.responseCode
      if (!(responseCode == BillingClient.BillingResponseCode.OK)) {
        // billingReady is restored here because the flow did not start.
        billingReady = true
        hideLoading()
        showSnackbar(getString(R.string.payment_transaction_error))
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Results posted under the InputReferralCodeFragment key go to ResultListener for as long as
    // this fragment's lifecycle is active.
    parentFragmentManager.setFragmentResultListener(
      "InputReferralCodeFragment",
      this,
      ResultListener(this)
    )
    // currentPage becomes null in two cases: the activity intent carried a CURRENT_PAGE extra,
    // which is removed so it is used only once, or the argument is missing or empty. Otherwise it
    // keeps the argument.
    currentPage = arguments?.getString("CURRENT_PAGE", "") ?: ""
    if (activity?.intent?.getStringExtra("CURRENT_PAGE").orEmpty().isNotEmpty()) {
      activity?.intent?.removeExtra("CURRENT_PAGE")
      currentPage = null
    } else if (currentPage?.isEmpty() == true) currentPage = null
    // Login state at creation. navigateBack compares it with the current state to decide which
    // screen to pop to.
    wasLoggedIn = preferenceStorage.isLoggedIn()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Closes the billing connection and clears the transaction and the shared payment state, so a
    // new instance starts without them.
    billingClient?.endConnection()
    billingClient = null
    layoutChangeListener = null
    mPaymentViewModel.lastTransaction = null
    mActivityViewModel.updatePaymentInfo("")
    mActivityViewModel.initialized = false
    // Intent data containing "uid" is replaced with Uri.EMPTY so the activity no longer carries it
    // after this screen; an intent without data (the launcher's) has none.
    if ((requireActivity() as DorviVioActivity).intent.data?.toString().orEmpty().contains("uid")) {
      (requireActivity() as DorviVioActivity).intent.data = Uri.EMPTY
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    viewCache.clear()
  }

  override fun hasCustomToolbar(): Boolean = true
  override fun showsBottomNavigation(): Boolean = false
  override fun showsTopBar(): Boolean = false


  override fun onResume() {
    super.onResume()
    // The kid-user event fires on every resume, as well as on view creation.
    if (preferenceStorage.isKidUserUsing) {
      GlobalEventTracker.track(EventProperties().apply {
        eventName = "global_event/display_dialog_content_not_for_kid"
        params["package_name"] = "DEEP_LINK"
      })
    }
    // Replays a result-screen navigation that was saved while the fragment was not resumed.
    pendingAction?.run()
    // A client that reports ready while setup never returned OK is connected again.
    if (billingClient?.isReady == true && !shouldNavigateBack) {
      startBillingConnection()
    }
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    super.onViewCreated(view, savedInstanceState)

    if (!preferenceStorage.isGlobalUser) {
      mPaymentViewModel.packageStyleFacebookPayment()
    }

    if (preferenceStorage.isKidUserUsing) {
      GlobalEventTracker.track(EventProperties().apply {
        eventName = "global_event/display_dialog_content_not_for_kid"
        params["package_name"] = "DEEP_LINK"
      })
    }

    // When the activity was initialized for a global user, a popup event is tracked. It is the
    // different-account event if the logged-in user id differs from selectedMenuPath, and the
    // non-login event if the user is logged out.
    if (mActivityViewModel.initialized && preferenceStorage.isGlobalUser) {
      if (preferenceStorage.isLoggedIn()) {
        if (preferenceStorage.userId != mActivityViewModel.selectedMenuPath) {
          GlobalEventTracker.track(EventProperties().apply {
            eventName = "global_event/show_payment_global_popup"
            params["popup_type"] = "PAYMENT_GLOBAL_LOGIN_DIFFERENCE_ACCOUNT_TV"
          })
        }
      } else {
        GlobalEventTracker.track(EventProperties().apply {
          eventName = "global_event/show_payment_global_popup"
          params["popup_type"] = "PAYMENT_GLOBAL_NON_LOGIN_TV"
        })
      }
    }

    arguments?.let {
      customNavigateUp = it.getBoolean("CUSTOM_NAVIGATE_UP", false)
    }

    // The manager starts listening as it is built and follows this fragment's lifecycle.
    OrientationManager((requireActivity() as DorviVioActivity), this)

    // The popup name in the arguments is mapped to a display string for the check out event;
    // unknown or missing names give an empty string.
    val popupName = when (arguments?.getString(PopupDialog::class.java.simpleName, "")) {
      "NON_LOGIN_CONTENT_VIP_QUALITY" -> getString(R.string.click_to_choose_quality_vip)
      "NON_LOGIN_CONTENT_VIP_SUB_AUDIO" -> getString(R.string.click_to_choose_sub_audio_vip)
      "LOGIN_CONTENT_VIP_QUALITY" -> getString(R.string.click_to_choose_quality_vip)
      "LOGIN_CONTENT_VIP_SUB_AUDIO" -> getString(R.string.click_to_choose_sub_audio_vip)
      else -> ""
    }
    AnalyticsManager.trackEvent(EventProperties().apply {
      eventName = "check out started"
      // The referral field is the label of the previous back stack destination, which is null at
      // the root.
      params["referal"] = findNavController().previousBackStackEntry?.destination?.label
      params["content_id"] = arguments?.getString("DETAIL_ID")
      params["episode_id"] = arguments?.getString("EPISODE_ID")
      params["popup_name"] = popupName
    })

    // Billing starts before the observers are registered. Results that arrive later still reach
    // them, because LiveData hands its latest value to each new observer.
    setupBillingClient()

    // The integer picks the handler inside PaymentCallbacks. Indices 9 (referral update) and 10
    // (SKU details) are used further down.
    mPaymentViewModel.packageListLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 0))
    mPaymentViewModel.permissionLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 1))
    mPaymentViewModel.eventLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 2))
    mPaymentViewModel.packageListSource.observe(viewLifecycleOwner, PaymentCallbacks(this, 3))
    mPaymentViewModel.transactionLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 4))
    mPaymentViewModel.paymentCallbackLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 5))
    mPaymentViewModel.orderCompletedLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 6))
    mPaymentViewModel.successLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 7))
    mPaymentViewModel.paymentConfigLiveData.observe(viewLifecycleOwner, PaymentCallbacks(this, 8))

    // The remote config value app_config_url is parsed as AppConfigUrl; a null result leaves
    // browseInApp null in both branches.
    val config = fromJson(remoteConfigsProvider.getString("app_config_url"), AppConfigUrl::class.java)

    if (preferenceStorage.isGlobalUser) {
      browseInApp = config?.browseInApp
      (findCachedViewById(R.id.clParentPaymentGlobal) as? ConstraintLayout)?.let { clParent ->
        layoutChangeListener = NewPaymentLayoutListener(this, clParent)
        // The layout listener is attached to the scroll view and kept in layoutChangeListener, so
        // that onDestroy can drop it.
        val nestedScrollView =
          findCachedViewById(R.id.nestedScrollViewGlobal) as? NestedScrollView
        layoutChangeListener?.let { layoutChangeListener ->
          nestedScrollView?.addOnLayoutChangeListener(
            layoutChangeListener
          )
        }
      }
      (findCachedViewById(R.id.nestedScrollViewGlobal) as? NestedScrollView)?.post(ViewActionRunnable(this))
      (findCachedViewById(R.id.toolbar) as? CenteredToolbar)?.setNavigationOnClickListener(NewPaymentClickListener(this, 0))
      (findCachedViewById(R.id.btnSubscribeGlobal) as? AppCompatButton)?.setOnClickListener(
        NewPaymentClickListener(
          this,
          1
        )
      )
      (findCachedViewById(R.id.tvContractAndPolicyGlobal) as? AppCompatTextView)?.let {
        setPolicyText(it, true, OpenPolicyAction(this))
      }
      (findCachedViewById(R.id.txtFAQsGlobal) as? AppCompatTextView)
        ?.setOnDebouncedClickListener(action = OpenFaqAction(this))
      (findCachedViewById(R.id.txtContactGlobal) as? AppCompatTextView)
        ?.setOnDebouncedClickListener(action = ShowSupportDialogAction(this))
    } else {
      browseInApp = config?.browseInApp

      (findCachedViewById(R.id.ic_back) as? AppCompatImageButton)
        ?.setOnDebouncedClickListener(action = BackPressAction(this))
      (findCachedViewById(R.id.txtFAQs) as? AppCompatTextView)
        ?.setOnDebouncedClickListener(action = OpenFaqAction2(this))
      (findCachedViewById(R.id.txtContact) as? AppCompatTextView)
        ?.setOnDebouncedClickListener(action = DialHotlineAction(this))
      (findCachedViewById(R.id.btnReConnect) as? FrameLayout)
        ?.setOnDebouncedClickListener(action = ReloadPaymentAction(this))

      // Referral eligibility is observed before it is requested, so the result cannot be missed.
      mActivityViewModel.referralEligibility.observe(viewLifecycleOwner, PaymentCallbacks(this, 9))
      mActivityViewModel.checkReferralEligibility()

      (findCachedViewById(R.id.llInputReferralCode) as? ConstraintLayout)
        ?.setOnDebouncedClickListener(action = ReferralCodeNavigator(this))
      (findCachedViewById(R.id.ivClearCode) as? AppCompatImageView)
        ?.setOnDebouncedClickListener(action = ClearInputAction(this))

      // Sets the first flag of mUpdateReferralCodeObserver; the referral view refreshes once the
      // second flag is also true.
      mUpdateReferralCodeObserver = true to mUpdateReferralCodeObserver.second

      (findCachedViewById(R.id.btnChooseThisPackage) as? AppCompatButton)
        ?.setOnDebouncedClickListener(action = PackageSelectedAction(this))

      arrayOf<View?>(
        (findCachedViewById(R.id.layoutTooltip) as? RelativeLayout),
        (findCachedViewById(R.id.iconCloseTooltip) as? ImageView)
      ).forEach {
        it!!.setOnDebouncedClickListener(action = HideTooltipAction(this))
      }

      (findCachedViewById(R.id.layoutTooltipMain) as? ConstraintLayout)?.setOnClickListener(
        NewPaymentNoOpClickListener.INSTANCE
      )
    }
    (findCachedViewById(R.id.btnReConnect) as? FrameLayout)?.setOnDebouncedClickListener {
      // The reconnect button rebuilds the client with a fresh retry count and updates the offline
      // banner.
      setupBillingClient()
    }
  }

  fun showPaymentFail(itemResponse: PaymentCallBackGgResponse) {
    // Opens the fail screen with the response and the incoming REFERAL argument, or saves the
    // navigation for onResume when the fragment is not resumed.
    hideLoading()
    val bundle = bundleOf(
      Pair("BUNDLE_PAYMENT_RESPONSE", itemResponse),
      Pair("REFERAL", arguments?.getString("REFERAL"))
    )
    if (!isResumed) {
      pendingAction = NewPaymentNavigationRunnable(this, bundle, 1)
    } else {
      findNavController().navigate(R.id.action_to_paymentFailFragment, bundle, null)
    }

    // Title example: error code 7, error string E and message M give "[Payment Failed] - Result: 7
    // - E - M".
    @Suppress("UNCHECKED_CAST") sentryLogger.trackEvent(
      title = StringBuilder()
        .append("[Payment Failed] - Result: ").append(itemResponse.errorCode).append(" - ")
        .append(itemResponse.errorString)
        .append(" - ").append(itemResponse.message).toString(),
      params = hashMapOf<String, Any?>(
        "method" to "IAP",
        "errorCode" to itemResponse.errorCode,
        "errorString" to itemResponse.errorString,
        "errorMessage" to itemResponse.message,
        "product" to itemResponse.packageName,
        "product_id" to itemResponse.package_id,
        "price" to itemResponse.amount
      ) as HashMap<String, Any>,
      times = hashMapOf<String, Any?>(
        "level" to "Error",
        "errorString" to itemResponse.errorString,
        "errorCode" to itemResponse.errorCode,
        "errorMessage" to itemResponse.message.orEmpty(),
        "errorType" to "Payment"
      ) as HashMap<String, Any>
    )
  }

  fun showPaymentPending() {
    val bundle = bundleOf(Pair("REFERAL", arguments?.getString("REFERAL")))
    hideLoading()
    // Same deferral as in showPaymentFail, with runnable index 0 for the pending screen.
    if (!isResumed) {
      pendingAction = NewPaymentNavigationRunnable(this, bundle, 0)
    } else {
      findNavController().navigate(R.id.action_to_paymentPendingFragment, bundle, null)
    }
  }

  fun showPaymentSuccess(itemResponse: PaymentCallBackGgResponse) {

    // order_completed is tracked only while lastTransaction is set; recurring is 1 for subs and 0
    // otherwise.
    if (mPaymentViewModel.lastTransaction != null) {
      firebaseAnalyticHelper.trackEvent(EventProperties().apply {
        eventName = "order_completed"
        params["product"] = itemResponse.packageName
        params["payment_method"] = "Android IAP"
        params["recurring"] = if (mPaymentViewModel.paymentType == "subs") 1 else 0
        params["price"] = itemResponse.amount
      })
    }

    dismissChildDialog()
    hideLoading()
    // When the fragment has arguments, they are reused and filled in place, so REFERAL and the
    // other incoming keys travel along. Otherwise a new bundle is built.
    val bundle = arguments?.apply {
      putSerializable("BUNDLE_PAYMENT_RESPONSE", itemResponse)
      putInt("RECURRING", mPaymentViewModel.selectedItem?.recurring ?: 0)
      putSerializable("PAYMENT_PERMISSION", mPaymentViewModel.paymentPermission)
    } ?: bundleOf(
      Pair("BUNDLE_PAYMENT_RESPONSE", itemResponse),
      Pair("RECURRING", mPaymentViewModel.selectedItem?.recurring),
      Pair("PAYMENT_PERMISSION", mPaymentViewModel.paymentPermission),
      Pair("REFERAL", arguments?.getString("REFERAL"))
    )
    // The MP_PAYMENT_SIGN_IN flag is moved from the current entry to the success bundle, so it is
    // passed on only once.
    if (findNavController().currentBackStackEntry?.arguments?.getBoolean("MP_PAYMENT_SIGN_IN", false) == true) {
      bundle.putBoolean("MP_PAYMENT_SIGN_IN", true)
      findNavController().currentBackStackEntry?.arguments?.remove("MP_PAYMENT_SIGN_IN")
    }
    findNavController().navigate(R.id.action_to_paymentSuccessFragment, bundle, null)
  }

  fun navigateBack() {
    // The cases are checked in order and the first match wins: the custom up action, the live TV
    // action, the banner action, then POPBACK_ACTION.
    if (customNavigateUp) {
      onBackAction.invoke()
      return
    }

    if (arguments != null && arguments?.getInt("NAVIGATE_ACTION") == R.id.action_to_liveTvFragment) {
      findNavController().navigate(R.id.action_paymentFragment_toLiveFragment, null, null)
      return
    }

    if (arguments != null && arguments?.getInt("NAVIGATE_ACTION") == R.id.action_from_banner) {
      findNavController().navigate(R.id.action_from_banner, null, null)
      return
    } else if (arguments?.getInt("POPBACK_ACTION") != null && arguments?.getInt(
        "POPBACK_ACTION"
      ) != 0
    ) {
      // getInt yields 0 for a missing key, so only a nonzero POPBACK_ACTION reaches here. The
      // LiveTvFragment result is posted before popping back to that destination, which stays on
      // the stack.
      parentFragmentManager.setFragmentResult("LiveTvFragment", bundleOf("BACK_FROM_NEW_PAYMENT" to true))
      findNavController().popBackStack(requireArguments().getInt("POPBACK_ACTION"), false)
      return
    } else {
      val previousBackStackEntry = findNavController().previousBackStackEntry
      // When returning to the VOD player, this entry's DETAIL_ID and EPISODE_ID are copied into
      // the player's arguments, but only if both are non-empty.
      if (previousBackStackEntry != null && previousBackStackEntry.destination.id == R.id.videoPlayerVodFragment) {
        findNavController().previousBackStackEntry?.arguments?.let { playerArguments ->
          val currentArguments = findNavController().currentBackStackEntry?.arguments ?: return
          val playerDetailId: String =
            currentArguments.getString("DETAIL_ID", "")
              ?: ""
          val playerEpisodeId: String =
            currentArguments.getString("EPISODE_ID", "")
              ?: ""
          if (playerDetailId.isNotEmpty() && playerEpisodeId.isNotEmpty()) {
            playerArguments.putString("DETAIL_ID", playerDetailId)
            playerArguments.putString("EPISODE_ID", playerEpisodeId)
          }
        }
      }
    }

    // A logout during payment pops to the lobby, and a new login pops to the login screen; both
    // keep their target on the stack.
    if (wasLoggedIn && !preferenceStorage.isLoggedIn()) {
      findNavControllerOrNull()?.popBackStack(R.id.lobbyFragment, false)
    }

    if (!wasLoggedIn && preferenceStorage.isLoggedIn()) {
      findNavControllerOrNull()?.popBackStack(R.id.registerAccountOrLoginFragment, false)
    }
    // If nothing is left to pop, home is opened instead.
    if (findNavControllerOrNull()?.popBackStack() == true) {
      return
    }
    findNavController().navigate(R.id.homeFragment, null, null)
  }

  fun handlePurchase(purchase: Purchase) {
    // An unacknowledged purchase is reported with the last transaction's order id and signature
    // plus Play's order id, then consumed; ConsumeResultListener receives the outcome.
    if (!purchase.isAcknowledged) {
      val response = mPaymentViewModel.lastTransaction
      if (response != null) {
        // Nothing is reported when there is no transaction or no selected item, but the purchase
        // is still consumed.
        mPaymentViewModel.selectedItem?.id?.let { productId ->
          mPaymentViewModel.sendGoogleResult(
            response.orderID,
            response.signature,
            productId,
            purchase.orderId
          )
        }
      }
      val consumeParams = ConsumeParams.newBuilder()
        .setPurchaseToken(purchase.purchaseToken).build()
      billingClient?.consumeAsync(consumeParams, ConsumeResultListener(this, purchase))
    } else {
      // An acknowledged purchase is submitted with its token, code 0, and fallbacks of empty
      // strings and id 0. The last flag is true when the screen is gone or hidden.
      mPaymentViewModel.submitPaymentOrder(
        mPaymentViewModel.lastTransaction?.orderID ?: "",
        mPaymentViewModel.selectedItem?.id ?: 0,
        mPaymentViewModel.lastTransaction?.signature ?: "",
        0,
        mPaymentViewModel.paymentType,
        purchase.purchaseToken,
        "dorvivio.phim.tv",
        !isAdded || !isVisible
      )
      // When no visible fragment will show the result, the client and the transaction are released
      // right away.
      if (!isAdded || !isVisible) {
        billingClient?.endConnection()
        billingClient = null
        mPaymentViewModel.lastTransaction = null
      }
    }
  }

  fun querySkus() {
    val itemType: String?
    val itemList: ArrayList<String>?
    when {
      // inapp takes priority over subs: with inAppSkus [a] and subsSkus [b], only a is queried, as
      // inapp.
      inAppSkus.size > 0 -> {
        itemList = ArrayList(inAppSkus)
        itemType = "inapp"
      }
      subsSkus.size > 0 -> {
        itemList = ArrayList(subsSkus)
        itemType = "subs"
      }
      else -> {
        itemList = null
        itemType = null
      }
    }
    // The non-null assertions below hold because this guard matches one of the non-null branches
    // above.
    if (inAppSkus.size > 0 || subsSkus.size > 0) {
      billingClient?.let { client ->
        client.querySkuDetailsAsync(
          SkuDetailsParams.newBuilder()
            .setSkusList(itemList!!)
            .setType(itemType!!)
            .build(),
          PaymentCallbacks(this@NewPaymentFragment, 10)
        )
      }
    }
  }

  fun showPermissionDialog(category: String, message: String) {
    // The dialog is stored in the dialog field and wired to PermissionResultListener, which acts
    // on the category when a button is pressed.
    val permissionDialog = PopupDialog.newInstance(false, message)
    dialog = permissionDialog
    permissionDialog.listener = PermissionResultListener(category, this)
    permissionDialog.setPopupType(category)
    dialog?.show(childFragmentManager, "")
  }

  var isFocusOldItem: Boolean = false
  /**
   * Set in onViewCreated for global users and cleared in onDestroy.
   */
  var layoutChangeListener: View.OnLayoutChangeListener? = null

  var wasLoggedIn: Boolean = false
  /**
   * Holds a navigation to the fail or pending screen that was saved while the fragment was not
   * resumed; it runs in onResume.
   */
  var pendingAction: Runnable? = null
  /**
   * Reset to 0 by each launchPayment.
   */
  var internetRetryCount = 0

  fun startBillingConnection() {
    // Setup and disconnect results arrive in billingStateListener; with no client this does
    // nothing.
    billingClient?.startConnection(billingStateListener)
  }

  override fun clearFindViewByIdCache() {
    viewCache.clear()
  }

  fun findCachedViewById(id: Int): View? {
    // Only non-null lookups are cached, so a missing id is searched again on each call, and null
    // is returned while there is no view.
    var retval: View? = viewCache[id]
    if (retval == null) {
      val clearView = view
      retval = clearView?.findViewById(id)
      if (retval != null) viewCache[id] = retval
    }
    return retval
  }

  companion object
}
