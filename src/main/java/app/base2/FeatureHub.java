/*
 * Brings the app's fragment-level dependency contracts together in a single abstract type. It
 * extends Hilt's fragment entry point for default view-model factories and the generated-component
 * marker. It then adds injector, callback and entry-point interfaces covering accounts, payments,
 * live TV, search, playback, popups, voting, shopping and more. Because it declares no members,
 * all it offers comes from those interfaces, and a single implementing component must supply every
 * method they declare. Several interfaces share a simple name, such as FragmentInjector,
 * VideoIntroInjector and SheetInjector, so those are written with their package.
 */
package app.base2;

import account.helpers.AccountInjector;
import account.helpers.ForgotRequestOtpListener;
import account.helpers.ForgotResultOtpInjector;
import account.helpers.OtpFragmentListener;
import account.helpers.UpdateUserInfoListener;
import account.helpers.UserInfoInjector;

import app.artist.ui.ArtistFragmentInjector;

import app.zaltevan.game.FragmentBinder;

import block.BlockFragmentInjector;

import submenu.ContentBrowsingFragmentInjector;
import submenu.HomeFragmentInjector;

import card.CardFragmentInjector;

import updatepassword.ChangePasswordFragmentInjector;
import updatepassword.UpdatePasswordFragmentInjector;

import app.livetv.ChannelListFragmentInjector;
import app.livetv.LiveTvFragmentInjector;
import app.livetv.SecondaryFragmentInjector;

import taldatia.TaldaTiaFragmentInjector;

import comment.CommentComponent;

import dagger.hilt.internal.GeneratedComponent;

import contentbrowse.ContentBrowsingInjector;

import app.resume.ContinueWatchingInjector;

import ot.AccountDeletedSuccessfullyFragmentInjector;
import ot.DescriptionDeleteAccountFragmentInjector;

import update.email.UpdateEmailInjector;

import app.shortvideo.endscreen.EndScreenInjector;

import entry.EntryFragmentInjector;

import livetv.epg.EpgInjector;

import app.episode.DetailsFragmentInjector;
import app.episode.EpisodeListFragmentInjector;

import extra.ExtraFragmentInjector;

import flow.FlowFragmentInjector;
import flow.FlowPageInjector;

import form.FormFragmentInjector;
import form.FormPageInjector;

import app.hilt.base.HiltFragmentInjector;

import payment.history.PaymentHistoryInjector;

import app.talsaria.InfoSubmitFormInjector;
import app.talsaria.InfoSubmitResultInjector;
import app.talsaria.RewardCollectInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import listing.ListingFragmentInjector;

import app.details.actions.DetailCallback;
import app.details.actions.FragmentCreatedCallback;
import app.details.actions.LiveStreamCallback;
import app.details.actions.LiveStreamDetailInjector;
import app.details.actions.PlaybackStateCallback;
import app.details.actions.SimplePlayerIntroCallback;

import app.livetv.callbacks.LiveTvFragmentCallback;
import app.livetv.callbacks.PlayerBindListener;

import app.multiprofile.callbacks.ForgotPassEntryPoint;
import app.multiprofile.callbacks.InputPinEntryPoint;
import app.multiprofile.callbacks.LobbyEntryPoint;

import telledex.CreatePasswordCallback;
import telledex.LoginFragmentCallback;
import telledex.RegisterAccountOrLoginCallback;

import app.notifications.NotificationsFragmentInjector;

import app.ui.otp.AuthenOtpFragmentInjector;

import panel.PanelFragmentInjector;

import passinput.PasswordInputComponent;

import payment.HomeFragment;
import payment.ui.PaymentPendingFragmentInjector;
import payment.ui.PaymentSuccessFragmentInjector;
import payment.SessionEventHolder;

import updatephone.callbacks.UpdatePhoneNumberComponent;

import app.tornetro.ui.PlayerInjector;

import app.popup.BottomSheetInjector;
import app.popup.DetailInjector;
import app.popup.DialogInjector;
import app.popup.ScreenInjector;

import app.reminder.ReminderCallback;
import app.reminder.ReminderInjector;

import welvera.WelveRaInjector;

import payment.repayremind.RepayRemindFragmentInjector;

import app.restriction.ui.ContentRestrictionDialogInjector;
import app.restriction.ui.TitleRestrictionDetailFragmentInjector;

import ribbon.viewmodel.RibbonListByTagsInjector;
import ribbon.viewmodel.RibbonListInjector;

import app.talrilin.product.SearchBaseInjector;
import app.talrilin.product.SearchFragmentInjector;
import app.talrilin.product.SearchNewFragmentInjector;

import app.search.ui.SearchNewFragmentComponent;
import app.search.ui.SearchRelatedFragmentComponent;

import section.SectionFragmentInjector;

import app.more.callbacks.FaoFragmentInjector;
import app.more.callbacks.MoreWebviewFragmentInjector;
import app.more.callbacks.SettingAppInjector;

import app.sharecode.InputReferralCodeInjector;

import shortvideo.ShortVideoInjector;

import app.sport.SportInfoInjector;

import step.StepFragmentInjector;

import tab.TabFragmentInjector;

import livetv.LiveTvInjector;

import app.payment.TVODPaymentResultListener;

import app.shop.ProductListInjector;
import app.shop.VieShopFragmentInjector;
import app.shop.VodAttachListener;

import app.voting.history.VotingResultInjector;

import app.welcome.WelcomeScreenInjector;

import app.dratero.DrateRoInjector;

/**
 * Adding an interface here requires the implementing component to provide its methods. If two
 * listed interfaces declared the same method with incompatible return types, this declaration
 * would not compile. The order of the list has no effect on behaviour. payment.HomeFragment
 * appears in the implements list, so despite its name it is an interface.
 */
public abstract class FeatureHub implements DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent, SportInfoInjector, FragmentBinder, InfoSubmitFormInjector, InfoSubmitResultInjector, RewardCollectInjector, vieshop.FragmentInjector, VodAttachListener, VieShopFragmentInjector, ProductListInjector, VotingResultInjector, HiltFragmentInjector, DrateRoInjector, WelveRaInjector, pages.FragmentInjector, ReminderInjector, ReminderCallback, ArtistFragmentInjector, SectionFragmentInjector, FragmentCreatedCallback, LiveStreamDetailInjector, DetailCallback, PlaybackStateCallback, LiveStreamCallback, SimplePlayerIntroCallback, livestream.VideoIntroInjector, CommentComponent, player.FragmentInjector, PlayerInjector, EpisodeListFragmentInjector, DetailsFragmentInjector, ContentBrowsingFragmentInjector, HomeFragmentInjector, intro.FragmentInjector, intro.VideoIntroInjector, sheet.SheetInjector, LiveTvFragmentCallback, PlayerBindListener, LiveTvInjector, LiveTvFragmentInjector, ChannelListFragmentInjector, SecondaryFragmentInjector, EpgInjector, FaoFragmentInjector, MoreWebviewFragmentInjector, SettingAppInjector, NotificationsFragmentInjector, PanelFragmentInjector, HomeFragment, SessionEventHolder, PaymentPendingFragmentInjector, PaymentSuccessFragmentInjector, checkout.FragmentInjector, RepayRemindFragmentInjector, TVODPaymentResultListener, PaymentHistoryInjector, ListingFragmentInjector, TabFragmentInjector, DialogInjector, BottomSheetInjector, DetailInjector, ScreenInjector, popup.SheetInjector, PasswordInputComponent, ContentRestrictionDialogInjector, TitleRestrictionDetailFragmentInjector, ContinueWatchingInjector, RibbonListByTagsInjector, RibbonListInjector, TaldaTiaFragmentInjector, SearchNewFragmentComponent, SearchRelatedFragmentComponent, ShortVideoInjector, fragments.FragmentInjector, EndScreenInjector, ContentBrowsingInjector, BlockFragmentInjector, CardFragmentInjector, AccountInjector, ForgotRequestOtpListener, ForgotResultOtpInjector, OtpFragmentListener, UpdateUserInfoListener, UserInfoInjector, AuthenOtpFragmentInjector, StepFragmentInjector, AccountDeletedSuccessfullyFragmentInjector, DescriptionDeleteAccountFragmentInjector, FlowFragmentInjector, FlowPageInjector, EntryFragmentInjector, ForgotPassEntryPoint, InputPinEntryPoint, LobbyEntryPoint, FormFragmentInjector, FormPageInjector, CreatePasswordCallback, LoginFragmentCallback, RegisterAccountOrLoginCallback, InputReferralCodeInjector, UpdateEmailInjector, ChangePasswordFragmentInjector, UpdatePasswordFragmentInjector, UpdatePhoneNumberComponent, ExtraFragmentInjector, WelcomeScreenInjector, SearchFragmentInjector, SearchBaseInjector, SearchNewFragmentInjector {
}
