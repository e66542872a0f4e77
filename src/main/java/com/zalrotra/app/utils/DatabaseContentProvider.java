/*
 * Supplies the ActiveAndroid ORM with its database configuration by way of an Android content
 * provider. The library's ContentProvider base class asks for this configuration when the provider
 * starts and uses it to set up the ORM. The list of model classes built here therefore decides
 * which table classes the ORM registers. Each imported dbmodels class is added once, and the
 * finished Configuration goes back to the library unchanged.
 */
package com.zalrotra.app.utils;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;
import com.zalrotra.app.dbmodels.AnsTable;
import com.zalrotra.app.dbmodels.ArticleQuizUpdateTable;
import com.zalrotra.app.dbmodels.BadgesTypeTable;
import com.zalrotra.app.dbmodels.CardsTable;
import com.zalrotra.app.dbmodels.CertificateGrantTable;
import com.zalrotra.app.dbmodels.CertificateRuleTable;
import com.zalrotra.app.dbmodels.ContentTable;
import com.zalrotra.app.dbmodels.CourseTable;
import com.zalrotra.app.dbmodels.DSPTable;
import com.zalrotra.app.dbmodels.DSPUserTable;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.dbmodels.DriveEmployeeTable;
import com.zalrotra.app.dbmodels.EmployeeRatingTable;
import com.zalrotra.app.dbmodels.EvaluationTable;
import com.zalrotra.app.dbmodels.EventsTable;
import com.zalrotra.app.dbmodels.FeedTable;
import com.zalrotra.app.dbmodels.FeedbackUserTable;
import com.zalrotra.app.dbmodels.FormsTable;
import com.zalrotra.app.dbmodels.GroupTable;
import com.zalrotra.app.dbmodels.HandoutsTable;
import com.zalrotra.app.dbmodels.KeyStoreTable;
import com.zalrotra.app.dbmodels.LeaderboardTable;
import com.zalrotra.app.dbmodels.ModuleTable;
import com.zalrotra.app.dbmodels.NewEvaluationTable;
import com.zalrotra.app.dbmodels.NewHandoutsTable;
import com.zalrotra.app.dbmodels.NodeTable;
import com.zalrotra.app.dbmodels.NotificationTable;
import com.zalrotra.app.dbmodels.OptionsTable;
import com.zalrotra.app.dbmodels.ParameterValueTable;
import com.zalrotra.app.dbmodels.PollsSurveyTable;
import com.zalrotra.app.dbmodels.PollsSurveyUserTable;
import com.zalrotra.app.dbmodels.PollsTable;
import com.zalrotra.app.dbmodels.PollsValueTable;
import com.zalrotra.app.dbmodels.ProbePollsUserTable;
import com.zalrotra.app.dbmodels.ProbeTable;
import com.zalrotra.app.dbmodels.ProgramDownloadQueueTable;
import com.zalrotra.app.dbmodels.ProgramFeedbackTable;
import com.zalrotra.app.dbmodels.ProgramTable;
import com.zalrotra.app.dbmodels.SessionTable;
import com.zalrotra.app.dbmodels.ThreadInboxTable;
import com.zalrotra.app.dbmodels.ThreadMessageTable;
import com.zalrotra.app.dbmodels.TopicPostTable;
import com.zalrotra.app.dbmodels.TopicTable;
import com.zalrotra.app.dbmodels.UnitsTable;
import com.zalrotra.app.dbmodels.UnlockTable;
import com.zalrotra.app.dbmodels.UpdateTable;

/**
 * Subclassing the library provider lets the ORM start from the provider lifecycle. For that to
 * happen, the class has to be declared as a provider in the app manifest.
 */
public class DatabaseContentProvider extends ContentProvider {

  @Override
  protected Configuration getConfiguration() {
    // Uses the provider's own context, which exists only after Android has attached the provider.
    // So this builder cannot be created earlier, for example in a field initializer.
    Configuration.Builder builder = new Configuration.Builder(getContext());

    // Model classes are registered explicitly here, not discovered. A new table class must be
    // added to this list to become part of the configuration, and removing a line drops that class
    // from it.
    builder.addModelClass(AnsTable.class);
    builder.addModelClass(ArticleQuizUpdateTable.class);
    builder.addModelClass(BadgesTypeTable.class);
    builder.addModelClass(CardsTable.class);
    builder.addModelClass(CertificateGrantTable.class);
    builder.addModelClass(CertificateRuleTable.class);
    builder.addModelClass(ContentTable.class);
    builder.addModelClass(CourseTable.class);
    builder.addModelClass(DownloadObjectTable.class);
    builder.addModelClass(DriveEmployeeTable.class);
    builder.addModelClass(DSPTable.class);
    builder.addModelClass(DSPUserTable.class);
    builder.addModelClass(EmployeeRatingTable.class);
    builder.addModelClass(EvaluationTable.class);
    builder.addModelClass(EventsTable.class);
    builder.addModelClass(FeedbackUserTable.class);
    builder.addModelClass(FeedTable.class);
    builder.addModelClass(FormsTable.class);
    builder.addModelClass(GroupTable.class);
    builder.addModelClass(HandoutsTable.class);
    builder.addModelClass(KeyStoreTable.class);
    builder.addModelClass(LeaderboardTable.class);
    builder.addModelClass(ModuleTable.class);
    builder.addModelClass(NewEvaluationTable.class);
    builder.addModelClass(NewHandoutsTable.class);
    builder.addModelClass(NodeTable.class);
    builder.addModelClass(NotificationTable.class);
    builder.addModelClass(OptionsTable.class);
    builder.addModelClass(ParameterValueTable.class);
    builder.addModelClass(PollsSurveyTable.class);
    builder.addModelClass(PollsSurveyUserTable.class);
    builder.addModelClass(PollsTable.class);
    builder.addModelClass(PollsValueTable.class);
    builder.addModelClass(ProbePollsUserTable.class);
    builder.addModelClass(ProbeTable.class);
    builder.addModelClass(ProgramDownloadQueueTable.class);
    builder.addModelClass(ProgramFeedbackTable.class);
    builder.addModelClass(ProgramTable.class);
    builder.addModelClass(SessionTable.class);
    builder.addModelClass(ThreadInboxTable.class);
    builder.addModelClass(ThreadMessageTable.class);
    builder.addModelClass(TopicPostTable.class);
    builder.addModelClass(TopicTable.class);
    builder.addModelClass(UnitsTable.class);
    builder.addModelClass(UnlockTable.class);
    builder.addModelClass(UpdateTable.class);

    // create() turns the builder's settings into the Configuration that the base class hands to
    // the ORM.
    return builder.create();
  }
}
