/*
 * Declares protobuf-style extension fields on a set of option messages. Each is created once in
 * the static initializer from the containing message's default instance, a field number and a
 * field type. Eleven of the twelve hold message values: ten are repeated ResultItem lists and one
 * is a single ResultItem.Detail.Info. roundNumberExtension alone holds an int32.
 */
package voting.proto;

import messages.AnswerOptions;
import messages.CampaignListOptions;
import messages.CampaignOptions;
import messages.ChannelOptions;
import messages.EpisodeLinkOptions;
import messages.EpisodeOptions;
import messages.RankingOptions;
import messages.ResultItem;
import messages.ResultListOptions;
import messages.RoundOptions;

import protoruntime.FieldType;
import protoruntime.ProtoExtensions;

import java.util.List;

public final class VotingExtensions {
    public static final ProtoExtensions.Extension<RoundOptions, Integer> roundNumberExtension;
    public static final ProtoExtensions.Extension<CampaignOptions, List<ResultItem>> campaignRoundsExtension;
    public static final ProtoExtensions.Extension<CampaignListOptions, List<ResultItem>> campaignListExtension;
    public static final ProtoExtensions.Extension<ChannelOptions, List<ResultItem>> channelListExtension;
    public static final ProtoExtensions.Extension<EpisodeOptions, List<ResultItem>> episodeListExtension;
    public static final ProtoExtensions.Extension<EpisodeOptions, List<ResultItem>> episodeLinksExtension;
    public static final ProtoExtensions.Extension<EpisodeOptions, List<ResultItem>> episodeVotesExtension;
    public static final ProtoExtensions.Extension<EpisodeOptions, ResultItem.Detail.Info> episodeOptionExtension;
    public static final ProtoExtensions.Extension<EpisodeLinkOptions, List<ResultItem>> questionGroupExtension;
    public static final ProtoExtensions.Extension<ResultListOptions, List<ResultItem>> resultListExtension;
    public static final ProtoExtensions.Extension<AnswerOptions, List<ResultItem>> answerListExtension;
    public static final ProtoExtensions.Extension<RankingOptions, List<ResultItem>> rankingListExtension;

    static {
        // All fields are final and assigned here once, during class initialisation, so any reader
        // sees fully built extensions.
        RoundOptions roundOptions = RoundOptions.DEFAULT_INSTANCE;
        FieldType int32Type = FieldType.INT32;
        // Singular INT32 on RoundOptions at field number 151, the only non-message extension here.
        roundNumberExtension = ProtoExtensions.newSingular(roundOptions, 0, null, null, 151, int32Type, Integer.class);
        CampaignOptions campaignOptions = CampaignOptions.DEFAULT_INSTANCE;
        ResultItem resultItem = ResultItem.DEFAULT_INSTANCE;
        FieldType messageType = FieldType.MESSAGE;
        // Number 150 is reused across different containing messages; field numbers need only be
        // distinct within one message, as EpisodeOptions shows with 150 to 153.
        campaignRoundsExtension = ProtoExtensions.newRepeated(campaignOptions, resultItem, null, 150, messageType, false, ResultItem.class);
        campaignListExtension = ProtoExtensions.newRepeated(CampaignListOptions.DEFAULT_INSTANCE, resultItem, null, 150, messageType, false, ResultItem.class);
        channelListExtension = ProtoExtensions.newRepeated(ChannelOptions.DEFAULT_INSTANCE, resultItem, null, 150, messageType, false, ResultItem.class);
        EpisodeOptions episodeOptions = EpisodeOptions.DEFAULT_INSTANCE;
        episodeListExtension = ProtoExtensions.newRepeated(episodeOptions, resultItem, null, 150, messageType, false, ResultItem.class);
        // EpisodeOptions carries three repeated ResultItem lists at 150, 152 and 153 and a
        // singular Info at 151, so none of its numbers collide.
        episodeLinksExtension = ProtoExtensions.newRepeated(episodeOptions, resultItem, null, 152, messageType, false, ResultItem.class);
        episodeVotesExtension = ProtoExtensions.newRepeated(episodeOptions, resultItem, null, 153, messageType, false, ResultItem.class);
        ResultItem.Detail.Info info = ResultItem.Detail.Info.DEFAULT_INSTANCE;
        // Info's default instance is passed for both message arguments, and this extension holds
        // one Info rather than a list.
        episodeOptionExtension = ProtoExtensions.newSingular(episodeOptions, info, info, null, 151, messageType, ResultItem.Detail.Info.class);
        // questionGroupExtension sits on EpisodeLinkOptions, not EpisodeOptions, so its 150 does
        // not clash with episodeListExtension.
        questionGroupExtension = ProtoExtensions.newRepeated(EpisodeLinkOptions.DEFAULT_INSTANCE, resultItem, null, 150, messageType, false, ResultItem.class);
        resultListExtension = ProtoExtensions.newRepeated(ResultListOptions.DEFAULT_INSTANCE, resultItem, null, 150, messageType, false, ResultItem.class);
        answerListExtension = ProtoExtensions.newRepeated(AnswerOptions.DEFAULT_INSTANCE, resultItem, null, 150, messageType, false, ResultItem.class);
        rankingListExtension = ProtoExtensions.newRepeated(RankingOptions.DEFAULT_INSTANCE, resultItem, null, 150, messageType, false, ResultItem.class);
    }
}
