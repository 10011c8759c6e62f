/*
 * Synchronises the attestation module's tests and interviews, their levels and the user's
 * statistics between local storage and the server, as one state handler of a sync state machine.
 * An upload step first posts changed local statistics and records failed items in the SyncState
 * change maps. A download step then either loads everything or compares server update lists with
 * local timestamps to find items to refetch or delete. Fetched data is validated, invalid entries
 * are deleted from both the lists and storage, and the rest is saved and passed to the downloads
 * handler. Removed items get a delayed delete time in the downloads provider.
 */
package com.elberex.attestation.sync;

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interview_statistic.InterviewUserAnswer;
import com.elberex.attestation.data.db.interview_statistic.InterviewUserResult;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.db.tests.TestLevel;
import com.elberex.attestation.data.dto.UpdateItem;
import com.elberex.attestation.data.dto.send_statistic.SendStatistic;
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface;
import com.elberex.attestation.screens.interviews.InterviewsDownloadableCalculator;
import com.elberex.attestation.screens.tests.TestDownloadableCalculator;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.api.InterviewLevelDTO;
import com.elberex.core.data.attestation.AttestationItemDTO;
import com.elberex.core.data.attestation.FullTestsResponse;
import com.elberex.core.data.attestation.InterviewLevel;
import com.elberex.core.data.attestation.LevelDTO;
import com.elberex.core.data.attestation.Levels;
import com.elberex.core.data.attestation.QuestionDTO;
import com.elberex.core.data.beans.DownloadsHandler;
import com.elberex.core.data.beans.EntityKey;
import com.elberex.core.data.beans.ItemDownload;
import com.elberex.core.data.db.DownloadsProvider;
import com.elberex.core.data.learn.AnswerDTO;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.synchronization.fsm.BaseStateHandler;
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker;
import com.elberex.core.services.synchronization.synchronizer.validation.Validator;
import com.elberex.finaltest.data.common.UserAnswers;
import com.elberex.finaltest.data.common.UserResults;
import com.elberex.finaltest.data.common.dto.UserAnswersDTO;
import com.elberex.finaltest.data.common.dto.UserResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * State handler whose payload is a SyncState; the base class calls the send, receive and error
 * hooks below, and each receive path ends by returning null.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
class AttestationStateHandler extends BaseStateHandler<SyncState> {

    // 172,800,000 ms is 48 hours, added to the current time to set the delete time of downloads
    // whose test or interview was removed.
    private static final long TWO_DAYS_MILLIS = 172_800_000;
    // Value returned by getTimeoutBetweenSyncs; its unit and use are set by the base handler.
    private static final long ATTESTATION_TIMEOUT = 5000;

    // Local store for levels, tests, interviews and their statistics; every read, save and delete
    // in this handler goes through it.
    private final SyncStorage storage;
    private final AttestationRetrofitInteractorServiceInterface api;
    // Checked with the "evaluations" key before any attestation endpoint is queried; when that
    // module is unavailable, nothing is fetched.
    private final ModuleAvailabilityProvider moduleAvailabilityProvider;
    // Receives ItemDownload entries for each saved test or interview that the downloadable
    // calculators return.
    private final DownloadsHandler handler;
    // Used only to set a future delete time on downloads keyed by "tests" or "interviews" entity
    // keys.
    private final DownloadsProvider downloadsProvider;

    // One reflective validator per DTO type; an entity that fails its check is removed together
    // with its stored copy.
    private final Validator<LevelDTO> levelValidator;
    private final Validator<InterviewLevelDTO> interviewLevelValidator;
    private final Validator<AttestationItemDTO> attestationItemValidator;
    private final Validator<QuestionDTO> attestationQuestionValidator;
    private final Validator<AnswerDTO> attestationOptionValidator;

    // The downloads handler and provider come from BaseApp injection, so they must be registered
    // there before this handler is constructed.
    public AttestationStateHandler(AppEventBus eventBus, SyncStorage storage, AttestationRetrofitInteractorServiceInterface api, ModuleAvailabilityProvider moduleAvailabilityProvider) {
        super(eventBus);
        this.storage = storage;
        this.api = api;
        this.moduleAvailabilityProvider = moduleAvailabilityProvider;
        this.handler = BaseApp.inject(DownloadsHandler.class);
        this.downloadsProvider = BaseApp.inject(DownloadsProvider.class);


        // Each validator gets a single ReflectiveClassChecker for its DTO class; the checks
        // themselves live in that checker.
        levelValidator = new Validator<>();
        levelValidator.addChecker(new ReflectiveClassChecker<>(LevelDTO.class));

        interviewLevelValidator = new Validator<>();
        interviewLevelValidator.addChecker(new ReflectiveClassChecker<>(InterviewLevelDTO.class));

        attestationItemValidator = new Validator<>();
        attestationItemValidator.addChecker(new ReflectiveClassChecker<>(AttestationItemDTO.class));

        attestationQuestionValidator = new Validator<>();
        attestationQuestionValidator.addChecker(new ReflectiveClassChecker<>(QuestionDTO.class));

        attestationOptionValidator = new Validator<>();
        attestationOptionValidator.addChecker(new ReflectiveClassChecker<>(AnswerDTO.class));
    }

    @Override
    public SyncState createPayload() {
        // Starts with nothing sent, empty test and interview change maps and no send or receive
        // exception.
        return new SyncState(false, false,
                new HashMap<Integer, Change>(),
                new HashMap<Integer, Change>(),
                null, null);
    }

    @Override
    protected SyncState createPayloadWithSendException(SyncState syncState, Exception e) {
        // Builds a new SyncState that keeps every field of the old one and only replaces the send
        // exception.
        return new SyncState(syncState.isUserResultsForTestSended(), syncState.isUserResultsForInterviewsSended(),
                syncState.getTestsChanges(), syncState.getInterviewsChanges(),
                e, syncState.getReceiveException());
    }

    @Override
    protected SyncState createPayloadWithReceiveException(SyncState syncState, Exception e) {
        // Same copy as for send errors, but replaces only the receive exception and keeps the
        // stored send exception.
        return new SyncState(syncState.isUserResultsForTestSended(), syncState.isUserResultsForInterviewsSended(),
                syncState.getTestsChanges(), syncState.getInterviewsChanges(),
                syncState.getSendException(), e);
    }

    @Override
    protected SyncState sendData(SyncState syncState) throws UpdateException, MaintenanceException, RequestException {
        // Tests are sent before interviews; each call can add entries to the change maps that
        // receiveUpdates later reads.
        sendTestStatistic(syncState);
        sendInterviewsStatistic(syncState);
        return syncState;
    }

    // Full download used when local data is missing: both kinds of items and their statistics are
    // fetched, validated, saved and handed to the downloads handler.
    @Override
    protected SyncState receiveAllData(SyncState syncState) throws MaintenanceException, UpdateException, RequestException {
        final List<LevelDTO> levels = new ArrayList<>();
        final List<AttestationItemDTO> tests = new ArrayList<>();
        final List<InterviewLevelDTO> interviewLevels = new ArrayList<>();
        final List<AttestationItemDTO> interviews = new ArrayList<>();
        FullStatisticTestsResponse.Tests testsStat = null;
        FullStatisticInterviewsResponse.Tests interviewsStat = null;

        // When the module is unavailable, all lists stay empty and both statistics stay null, so
        // the saves below store empty data and the interview save is skipped.
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            FullTestsResponse.Levels levelsResponse = callAsyncAndWaitCompletion(api.getTests());

            // A null response, a null level list or a level with no tests leaves those parts out
            // instead of failing; a level without tests is still kept.
            if (levelsResponse != null) {
                List<LevelDTO> responseLevels = levelsResponse.getLevels();
                if (responseLevels != null) {
                    for (LevelDTO level : responseLevels) {
                        if (level.getTests() != null) {
                            for (AttestationItemDTO test : level.getTests()) {
                                // Tests arrive nested in their level, so each one is stamped with
                                // its level id before being flattened into one list.
                                test.setLevelId(level.getId());
                            }
                            tests.addAll(level.getTests());
                        }
                        levels.add(level);
                    }
                }
            }

            // Test statistics are fetched separately and saved only if the response is not null.
            testsStat = callAsyncAndWaitCompletion(api.getTestsStatistic());

            // Interviews are handled like tests: each interview gets its level id and all are
            // flattened into the interviews list.
            Levels interviewsResponse = callAsyncAndWaitCompletion(api.getInterviews());

            for (InterviewLevelDTO level : interviewsResponse.getLevels()) {
                if (level.getInterviews() != null) {
                    for (AttestationItemDTO interview : level.getInterviews()) {
                        interview.setLevelId(level.getId());
                    }
                    interviews.addAll(level.getInterviews());
                }
                interviewLevels.add(level);
            }

            interviewsStat = callAsyncAndWaitCompletion(api.getInterviewsStatistic());
        }

        // Validation runs before saving, so saveTests and saveInterviews only store entities that
        // passed; failed ones are also deleted from storage.
        validateAndRemoveInvalidTests(levels, tests);

        validateAndRemoveInvalidInterview(interviewLevels, interviews);

        saveTests(levels, tests);

        // Runs after saveTests, so the downloadable calculator works on the just-saved tests
        // looked up by id.
        handleTests(tests);

        if (testsStat != null) {
            saveTestsStat(testsStat.tests);
        }

        // Interview levels and interviews are saved only together with their statistics, so a null
        // statistics response skips all three saves.
        if (interviewsStat != null) {
            saveInterviews(interviewLevels, interviews, interviewsStat.interviews);
        }

        handleInterview(interviews);

        return null;
    }

    // Collects the ids of the given tests, lets TestDownloadableCalculator choose which of them
    // are downloadable, and passes one ItemDownload per result to the handler.
    private void handleTests(List<AttestationItemDTO> tests) {
        final ArrayList<Integer> ids = new ArrayList<>();

        for (AttestationItemDTO attestationItemDTO : tests) {
            ids.add(attestationItemDTO.getId());
        }

        // The download module id comes from the "evaluations" support module configuration and is
        // the same for every entry built here.
        final int moduleId = BaseApp.inject(ConfigurationManager.class).getSupportModuleConfiguration("evaluations").getId();
        final ArrayList<ItemDownload> downloads = new ArrayList<>();

        final TestDownloadableCalculator testDownloadableCalculator = new TestDownloadableCalculator();
        // Only tests the calculator returns get a download entry, so the handler may receive fewer
        // items than were passed in, or an empty list.
        final List<Test> downloadableTests = testDownloadableCalculator.calculateByIds(ids);

        for (Test test : downloadableTests) {
            downloads.add(new ItemDownload(
                    new EntityKey("tests", test.getId())
                    , test.getName()
                    , moduleId
                    , null
                    , test.getDownloadable()
                    , test.getUpdatedAt())
            );
        }

        // Handled as one batch per call, including when the list is empty.
        handler.handle(downloads);
    }

    // Same flow as handleTests, using InterviewsDownloadableCalculator and entity keys of type
    // "interviews".
    private void handleInterview(List<AttestationItemDTO> interviews) {
        final ArrayList<Integer> ids = new ArrayList<>();

        for (AttestationItemDTO attestationItemDTO : interviews) {
            ids.add(attestationItemDTO.getId());
        }

        final InterviewsDownloadableCalculator interviewsDownloadableCalculator = new InterviewsDownloadableCalculator();
        final List<Interview> downloadableInterviews = interviewsDownloadableCalculator.calculateByIds(ids);
        final ArrayList<ItemDownload> downloads = new ArrayList<>();
        final int moduleId = BaseApp.inject(ConfigurationManager.class).getSupportModuleConfiguration("evaluations").getId();

        for (Interview interview : downloadableInterviews) {
            downloads.add(new ItemDownload(
                    new EntityKey("interviews", interview.getId())
                    , interview.getName()
                    , moduleId
                    , null
                    , interview.getDownloadable()
                    , interview.getUpdatedAt())
            );
        }
        handler.handle(downloads);
    }

    // Incremental download. Every local id is first assumed deleted; ids the server still lists
    // are then cleared from the deleted maps and added to the updated maps when their server
    // timestamp is newer, and failed uploads from the SyncState are forced into the update set.
    @Override
    protected SyncState receiveUpdates(SyncState syncState) throws MaintenanceException, UpdateException, RequestException {
        final PartialAttestationResponse.Data attestation;
        final PartialAttestationInterviewsResponse.Data attestationInterview;
        final HashMap<Integer, Boolean> updatedTestLevels = new HashMap<>();
        final HashMap<Integer, Boolean> updatedInterviewLevels = new HashMap<>();
        final HashMap<Integer, Boolean> updatedTests = new HashMap<>();
        final HashMap<Integer, Boolean> updatedInterviews = new HashMap<>();
        final HashMap<Integer, Boolean> deletedTestLevels = new HashMap<>();
        final HashMap<Integer, Boolean> deletedInterviewLevels = new HashMap<>();
        final HashMap<Integer, Boolean> deletedTests = new HashMap<>();
        final HashMap<Integer, Boolean> deletedInterviews = new HashMap<>();
        final PartialStatisticResponse.Data testsStat;
        final PartialStatisticResponse.Data interviewsStat;

        // Seeds the four deleted maps with every local level, test and interview id; ids still
        // listed by the server are removed later.
        markAllAsDeleted(deletedTestLevels, deletedInterviewLevels, deletedTests, deletedInterviews);

        // Adds ids recorded in the SyncState change maps, for example a test whose statistic
        // upload failed, so it is refetched even if its timestamps look current.
        mapChangesFromMaterialsToUpdatesMap(syncState, updatedTests, updatedInterviews, deletedTests, deletedInterviews);

        // The returned test update list is kept because its level availability flags are copied
        // onto the levels fetched below.
        final UpdateAttestationResponse.Data allItems = getUpdatedIdsAndCheckTimestampsForTests(updatedTestLevels, updatedTests, deletedTestLevels, deletedTests);
        getUpdatedIdsAndCheckTimestampsForInterviews(updatedInterviewLevels, updatedInterviews, deletedInterviewLevels, deletedInterviews);

        // Ids still in these maps were not reported by the server. For example, local tests 1, 2
        // and 3 with server tests 2, 3 and 4 leave test 1 here; test 4 is fetched only if its
        // server timestamps are newer than the stored ones.
        for (Integer id : deletedTestLevels.keySet()) {
            storage.deleteLevel(id);
        }

        for (Integer id : deletedInterviewLevels.keySet()) {
            storage.deleteInterviewLevel(id);
        }

        // Entity keys are collected during deletion so the matching downloads can be scheduled for
        // removal in one call per type.
        ArrayList<EntityKey> deletedTestKeys = new ArrayList<>();
        ArrayList<EntityKey> deletedInterviewKeys = new ArrayList<>();

        for (Integer id : deletedTests.keySet()) {
            storage.deleteTest(id);
            deletedTestKeys.add(new EntityKey("tests", id));
        }

        for (Integer id : deletedInterviews.keySet()) {
            storage.deleteInterview(id);
            deletedInterviewKeys.add(new EntityKey("interviews", id));
        }

        // Removed items' downloads are not deleted at once; their delete time is set 48 hours
        // after the current time.
        downloadsProvider.updateDeleteTimeByIds(deletedTestKeys, System.currentTimeMillis() + TWO_DAYS_MILLIS);
        downloadsProvider.updateDeleteTimeByIds(deletedInterviewKeys, System.currentTimeMillis() + TWO_DAYS_MILLIS);

        // Tests are refetched only when at least one test or test level is newer on the server or
        // flagged by a failed upload.
        if (updatedTests.size() > 0 || updatedTestLevels.size() > 0) {
            attestation = callAsyncAndWaitCompletion(api.getTests(updatedTests.keySet(), updatedTestLevels.keySet()));

            // The fetched levels do not carry the server availability flag, so each one copies it
            // from the update item with the same id.
            for (UpdateItem allTest : allItems.levels) {
                for (LevelDTO material : attestation.levels) {
                    if (allTest.getId() == material.getId()) {
                        material.setAvailable(allTest.isAvailable());
                    }
                }
            }

            // Fetched updates go through the same validation as a full download before they are
            // saved and passed to the downloads handler.
            validateAndRemoveInvalidTests(attestation.levels, attestation.tests);

            saveTests(attestation.levels, attestation.tests);

            handleTests(attestation.tests);

            ArrayList<EntityKey> deletedKeys = new ArrayList<>();

            for (Integer id : deletedTests.keySet()) {
                deletedKeys.add(new EntityKey("tests", id));
            }

            downloadsProvider.updateDeleteTimeByIds(deletedKeys, System.currentTimeMillis() + TWO_DAYS_MILLIS);


            // Statistics are requested only for updated test ids; a change that only touches
            // levels does not fetch statistics.
            if (updatedTests.size() > 0) {
                testsStat = callAsyncAndWaitCompletion(api.getTestsStatistic(updatedTests.keySet()));
                saveTestsStat(testsStat.tests);
            }
        }

        // Interview statistics are fetched before validation so saveInterviews receives levels,
        // interviews and statistics in one call; the statistic list stays empty when only
        // interview levels changed.
        if (updatedInterviews.size() > 0 || updatedInterviewLevels.size() > 0) {
            attestationInterview = callAsyncAndWaitCompletion(api.getInterviews(updatedInterviews.keySet(), updatedInterviewLevels.keySet()));
            final List<StatisticItemDTO> statistic = new ArrayList<>();

            if (!updatedInterviews.isEmpty()) {
                interviewsStat = callAsyncAndWaitCompletion(api.getInterviewsStatistic(updatedInterviews.keySet()));
                statistic.addAll(interviewsStat.interviews);
            }

            validateAndRemoveInvalidInterview(attestationInterview.levels, attestationInterview.interviews);

            saveInterviews(attestationInterview.levels, attestationInterview.interviews, statistic);

            handleInterview(attestationInterview.interviews);

            ArrayList<EntityKey> deletedKeys = new ArrayList<>();

            for (Integer id : deletedInterviews.keySet()) {
                deletedKeys.add(new EntityKey("interviews", id));
            }

            downloadsProvider.updateDeleteTimeByIds(deletedKeys, System.currentTimeMillis() + TWO_DAYS_MILLIS);
        }

        return null;
    }

    // Prints the stored receive exception's stack trace; the exception must have been set by
    // createPayloadWithReceiveException before this is called.
    @Override
    protected SyncState handleReceiveErrors(SyncState syncState) {
        syncState.getReceiveException().printStackTrace();
        return null;
    }

    @Override
    protected SyncState handleSendErrors(SyncState syncState) {
        syncState.getSendException().printStackTrace();
        return null;
    }

    // Only emptiness of storage is checked; the SyncState argument is not used.
    @Override
    protected boolean isLocalDataInvalidOrEmpty(SyncState syncState) {
        return storage.isEmpty();
    }

    @Override
    protected long getTimeoutBetweenSyncs() {
        return ATTESTATION_TIMEOUT;
    }

    // Uploads test statistics whose changed flag is set and that have been started. Failed items
    // are marked for update in the SyncState test changes; items the server accepts have their
    // changed flag released in storage.
    void sendTestStatistic(SyncState syncState) throws MaintenanceException, UpdateException, RequestException {
        List<TestStatistic> testStatistic = storage.getTestsStatistic();
        // Drops unchanged entries from the list returned by storage before building DTOs.
        for (Iterator<TestStatistic> iterator = testStatistic.iterator(); iterator.hasNext(); ) {
            TestStatistic statistic = iterator.next();
            if (!statistic.getChanged()) {
                iterator.remove();
            }
        }

        List<StatisticItemDTO> list = new ArrayList<>();
        for (TestStatistic statistic : testStatistic) {
            // A statistic with a start time of zero or less is never sent and keeps its changed
            // flag for a later pass.
            if (statistic.getStartTime() > 0) {
                List<UserResultsDTO> userResultsDTO = new ArrayList<>();
                if (statistic.getUserResults() != null) {
                    for (UserResults userResults : statistic.getUserResults()) {
                        LinkedList<UserAnswersDTO> userAnswersDTO = new LinkedList<>();
                        if (userResults.getUserAnswers() != null) {
                            for (UserAnswers userAnswers : userResults.getUserAnswers()) {
                                // Each answer's correctness is sent as an integer: 1 for correct,
                                // 0 otherwise.
                                userAnswersDTO.add(new UserAnswersDTO(userAnswers.getId(), userAnswers.getCorrect() ? 1 : 0));
                            }
                        }
                        userResultsDTO.add(new UserResultsDTO(userResults.getId(), userResults.getUserComment(), userAnswersDTO));
                    }
                }
                // Completion, score and turn come straight from the stored statistic; the eighth
                // argument is always sent as 0 and the last one as null.
                list.add(new StatisticItemDTO(
                        statistic.getId(),
                        statistic.getCompleted(),
                        statistic.getUserScores(),
                        statistic.getCurrentTurn(),
                        statistic.getStartTime(),
                        statistic.getCompleteDate(),
                        statistic.getTimestamp(),
                        0,
                        userResultsDTO,
                        null));
            }
        }

        // No request is made when nothing qualifies, so the change maps and changed flags stay as
        // they are.
        if (list.size() > 0) {
            final List<SendStatistic> result = callAsyncAndWaitCompletion(api.sendTestStatistic(list));
            // Each result is matched to the local entry by id; an error keeps the entry marked as
            // changed so it is sent again on a later sync.
            for (SendStatistic sendStatistic : result) {
                if (sendStatistic.isError()) {
                    Change change = syncState.getTestsChanges().get(sendStatistic.getId());
                    Change newChange;

                    // A new Change sets the update flag and keeps the existing delete flag, so a
                    // pending delete is not lost; with no earlier change, delete is false.
                    if (change == null) {
                        newChange = new Change(sendStatistic.getId(), true, false);
                    } else {
                        newChange = new Change(sendStatistic.getId(), true, change.isNeedDelete());
                    }

                    syncState.getTestsChanges().put(sendStatistic.getId(), newChange);
                } else {
                    // Releasing the changed flag means the next sendTestStatistic filters this
                    // statistic out until it changes again.
                    storage.testStatisticReleaseChanged(sendStatistic.getId());
                }
            }
        }
    }

    // Interview version of sendTestStatistic: the same filtering, DTO building and error handling,
    // but successes also store the server timestamp.
    private void sendInterviewsStatistic(SyncState bufferedAttestationChanges) throws MaintenanceException, UpdateException, RequestException {
        List<InterviewStatistic> interviewStatistic = storage.getInterviewsStatistic();
        for (Iterator<InterviewStatistic> iterator = interviewStatistic.iterator(); iterator.hasNext(); ) {
            InterviewStatistic statistic = iterator.next();
            if (!statistic.getChanged()) {
                iterator.remove();
            }
        }

        List<StatisticItemDTO> list = new ArrayList<>();
        for (InterviewStatistic statistic : interviewStatistic) {
            if (statistic.getStartTime() > 0) {
                List<UserResultsDTO> userResultsDTO = new ArrayList<>();
                if (statistic.getUserResults() != null) {
                    for (InterviewUserResult userResults : statistic.getUserResults()) {
                        LinkedList<UserAnswersDTO> userAnswersDTO = new LinkedList<>();
                        if (userResults.getUserAnswers() != null) {
                            for (InterviewUserAnswer userAnswers : userResults.getUserAnswers()) {
                                userAnswersDTO.add(new UserAnswersDTO(userAnswers.getId(), userAnswers.getCorrect() ? 1 : 0));
                            }
                        }
                        userResultsDTO.add(new UserResultsDTO(userResults.getId(), userResults.getComment(), userAnswersDTO));
                    }
                }
                // Interviews have a boolean completed flag, sent as 1 or 0, and no score or turn,
                // which are sent as 0.
                list.add(new StatisticItemDTO(
                        statistic.getId(),
                        statistic.getCompleted() ? 1 : 0,
                        0,
                        0,
                        statistic.getStartTime(),
                        statistic.getCompleteDate(),
                        statistic.getTimestamp(),
                        0,
                        userResultsDTO,
                        null));
            }
        }

        if (list.size() > 0) {
            final List<SendStatistic> result = callAsyncAndWaitCompletion(api.sendInterviewsStatistic(list));

            for (SendStatistic sendStatistic : result) {
                if (sendStatistic.isError()) {
                    Change change = bufferedAttestationChanges.getInterviewsChanges().get(sendStatistic.getId());
                    Change newChange;
                    if (change == null) {
                        newChange = new Change(sendStatistic.getId(), true, false);
                    } else {
                        newChange = new Change(sendStatistic.getId(), true, change.isNeedDelete());
                    }
                    bufferedAttestationChanges.getInterviewsChanges().put(sendStatistic.getId(), newChange);
                } else {
                    // The server timestamp is stored before the changed flag is released and is
                    // cast to int; getUpdatedIdsAndCheckTimestampsForInterviews compares it with
                    // server update timestamps on the next incremental sync.
                    storage.setTimestampToInterview(sendStatistic.getId(), (int) sendStatistic.success.getTimestamp());
                    storage.interviewStatisticReleaseChanged(sendStatistic.getId());
                }
            }
        }
    }

    // Fetches the server's test update list, removes every listed id from the deleted maps and
    // marks levels or tests as updated when a server value is newer than the stored one; returns
    // the list, or null when the module is unavailable.
    private UpdateAttestationResponse.Data getUpdatedIdsAndCheckTimestampsForTests(final HashMap<Integer, Boolean> updatedTestLevels,
                                                                                   final HashMap<Integer, Boolean> updatedTests,
                                                                                   final HashMap<Integer, Boolean> deletedTestLevels,
                                                                                   final HashMap<Integer, Boolean> deletedTests)
            throws MaintenanceException, UpdateException, RequestException {

        final UpdateAttestationResponse.Data items;
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            items = callAsyncAndWaitCompletion(api.getTestsUpdates());
            if (items.levels != null) {
                for (UpdateItem level : items.levels) {
                    // A level the server still lists is not deleted, and its availability flag is
                    // saved right away whether or not the level changed.
                    deletedTestLevels.remove(level.getId());
                    storage.saveTestLevelIsAvailable(level.getId(), level.isAvailable());
                    // A level is refetched only if its server updated_at is greater than the
                    // stored one; equal values count as current.
                    if (level.getUpdated_at() > storage.getTestLevelUpdatedAt(level.getId())) {
                        updatedTestLevels.put(level.getId(), true);
                    }
                }
            }
            if (items.tests != null) {
                for (UpdateItem test : items.tests) {
                    deletedTests.remove(test.getId());
                    // A test is refetched when either its timestamp or its updated_at is newer;
                    // both checks write the same entry, so a test that matches both is still
                    // listed once.
                    if (test.getTimestamp() > storage.getTestTimestamp(test.getId())) {
                        updatedTests.put(test.getId(), true);
                    }

                    if (test.getUpdated_at() > storage.getTestUpdateAt(test.getId())) {
                        updatedTests.put(test.getId(), true);
                    }
                }
            }
        } else {
            // With the module unavailable, no server data clears the deleted maps, so every local
            // level, test and interview is deleted by receiveUpdates.
            items = null;
        }
        return items;
    }

    // Interview counterpart of the test update check, without saving level availability and
    // without returning the update list.
    private void getUpdatedIdsAndCheckTimestampsForInterviews(HashMap<Integer, Boolean> updatedInterviewLevels,
                                                              HashMap<Integer, Boolean> updatedInterviews,
                                                              HashMap<Integer, Boolean> deletedInterviewLevels,
                                                              HashMap<Integer, Boolean> deletedInterviews)
            throws MaintenanceException, UpdateException, RequestException {
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            final UpdateAttestationResponse.Data items = callAsyncAndWaitCompletion(api.getInterviewsUpdates());
            if (items.levels != null) {
                for (UpdateItem level : items.levels) {
                    // Listed ids leave the deleted maps even when unchanged; only newer level
                    // updated_at, interview timestamp or interview updated_at puts an id in the
                    // updated maps.
                    deletedInterviewLevels.remove(level.getId());
                    if (level.getUpdated_at() > storage.getInterviewLevelUpdatedAt(level.getId())) {
                        updatedInterviewLevels.put(level.getId(), true);
                    }
                }
            }
            if (items.interviews != null) {
                for (UpdateItem interview : items.interviews) {
                    deletedInterviews.remove(interview.getId());
                    if (interview.getTimestamp() > storage.getInterviewTimestamp(interview.getId())) {
                        updatedInterviews.put(interview.getId(), true);
                    }
                    if (interview.getUpdated_at() > storage.getInterviewUpdateAt(interview.getId())) {
                        updatedInterviews.put(interview.getId(), true);
                    }
                }
            }
        }
    }

    // Copies the SyncState change flags into the working maps: needUpdate adds the id to the
    // updated map, needDelete to the deleted map; one change may set both.
    private void mapChangesFromMaterialsToUpdatesMap(SyncState bufferedAttestationChanges, HashMap<Integer, Boolean> updatedTests, HashMap<Integer, Boolean> updatedInterviews, HashMap<Integer, Boolean> deletedTests, HashMap<Integer, Boolean> deletedInterviews) {
        for (Map.Entry<Integer, Change> changeInteger : bufferedAttestationChanges.getTestsChanges().entrySet()) {
            if (changeInteger.getValue().isNeedUpdate()) {
                updatedTests.put(changeInteger.getKey(), true);
            }
            if (changeInteger.getValue().isNeedDelete()) {
                deletedTests.put(changeInteger.getKey(), true);
            }
        }
        for (Map.Entry<Integer, Change> changeInteger : bufferedAttestationChanges.getInterviewsChanges().entrySet()) {
            if (changeInteger.getValue().isNeedUpdate()) {
                updatedInterviews.put(changeInteger.getKey(), true);
            }
            if (changeInteger.getValue().isNeedDelete()) {
                deletedInterviews.put(changeInteger.getKey(), true);
            }
        }
    }

    // Every stored level, test and interview id starts out as a deletion candidate; the map value
    // is always true and only the keys are read.
    private void markAllAsDeleted(HashMap<Integer, Boolean> deletedLevels, HashMap<Integer, Boolean> deletedInterviewLevels, HashMap<Integer, Boolean> deletedTests, HashMap<Integer, Boolean> deletedInterviews) {
        for (TestLevel level : storage.getLocalTestLevels()) {
            deletedLevels.put(level.getId(), true);
        }
        for (InterviewLevel level : storage.getLocalInterviewLevels()) {
            deletedInterviewLevels.put(level.getId(), true);
        }
        for (Test test : storage.getLocalTests()) {
            deletedTests.put(test.getId(), true);
        }
        for (Interview interview : storage.getLocalInterviews()) {
            deletedInterviews.put(interview.getId(), true);
        }
    }

    // Removes invalid levels and tests from the given lists in place and deletes them from
    // storage, so callers then save only entities that passed.
    private void validateAndRemoveInvalidTests(List<LevelDTO> levels, List<AttestationItemDTO> tests) {
        for (int i = 0; i < levels.size(); i++) {
            if (!levelValidator.checkValid(levels.get(i)).isValid) {
                storage.deleteLevel(levels.get(i).getId());
                // Stepping the index back after a removal keeps the element that moves into slot i
                // from being skipped: removing index 2 of 5 moves the old index 3 into 2, which is
                // checked next.
                levels.remove(i);
                i--;
            }
        }
        // Tests are checked without regard to levels, so a test of a removed level can still
        // remain in the list.
        for (int i = 0; i < tests.size(); i++) {
            if (!attestationItemValidator.checkValid(tests.get(i)).isValid) {
                storage.deleteTest(tests.get(i).getId());
                tests.remove(i);
                i--;
                continue;
            }
            // A test that passes the class check is still removed when its question list fails
            // isInvalidQuestions.
            if (isInvalidQuestions(tests.get(i))) {
                storage.deleteTest(tests.get(i).getId());
                tests.remove(i);
                i--;
            }
        }
    }

    // Same in-place filtering as validateAndRemoveInvalidTests, using the interview level
    // validator and interview deletes in storage.
    private void validateAndRemoveInvalidInterview(List<InterviewLevelDTO> interviewLevels, List<AttestationItemDTO> interviews) {
        for (int i = 0; i < interviewLevels.size(); i++) {
            if (!interviewLevelValidator.checkValid(interviewLevels.get(i)).isValid) {
                storage.deleteInterviewLevel(interviewLevels.get(i).getId());
                interviewLevels.remove(i);
                i--;
            }
        }
        for (int i = 0; i < interviews.size(); i++) {
            if (!attestationItemValidator.checkValid(interviews.get(i)).isValid) {
                storage.deleteInterview(interviews.get(i).getId());
                interviews.remove(i);
                i--;
                continue;
            }
            if (isInvalidQuestions(interviews.get(i))) {
                storage.deleteInterview(interviews.get(i).getId());
                interviews.remove(i);
                i--;
            }
        }
    }

    // Options are invalid when the list is null or any option fails its validator. Otherwise an
    // empty list is invalid unless the type is "open-question": zero options on a non-open
    // question returns true, one valid option returns false.
    private boolean isInvalidOptions(QuestionDTO question) {
        List<AnswerDTO> options = question.getOptions();
        if (options == null) {
            return true;
        }
        for (int i = 0; i < question.getOptions().size(); i++) {
            AnswerDTO option = question.getOptions().get(i);
            if (!attestationOptionValidator.checkValid(option).isValid) {
                return true;
            }
        }
        // only open questions may come without options
        return !(question.getType().equals("open-question") || question.getOptions().size() != 0);
    }

    // An item is invalid if its question list is null or empty, or if any question fails its
    // validator, or if a question has invalid options and does not allow a comment.
    private boolean isInvalidQuestions(AttestationItemDTO item) {
        List<QuestionDTO> questions = item.getQuestions();
        if (questions == null) {
            return true;
        }
        for (int i = 0; i < item.getQuestions().size(); i++) {
            QuestionDTO question = item.getQuestions().get(i);
            if (!attestationQuestionValidator.checkValid(question).isValid) {
                return true;
            }
            // A question with bad or missing options is still accepted when isCommentAvailable is
            // not 0, so such questions can be answered by comment.
            if (isInvalidOptions(question) && question.isCommentAvailable() == 0) {
                return true;
            }
        }
        // Reached only when every question passed, so this rejects just an item that has no
        // questions.
        return item.getQuestions().size() == 0;
    }

    // Levels are saved before tests; both lists should already have been validated.
    private void saveTests(List<LevelDTO> levels, List<AttestationItemDTO> tests) {
        storage.saveLevels(levels);
        storage.saveTests(tests);
    }

    private void saveTestsStat(List<StatisticItemDTO> testsStat) {
        storage.saveTestsStatistic(testsStat);
    }

    // Saves interview levels, interviews and statistics in that order; the statistics list may be
    // empty.
    private void saveInterviews(List<InterviewLevelDTO> interviewLevels, List<AttestationItemDTO> interviews, List<StatisticItemDTO> interviewsStat) {
        storage.saveInterviewLevels(interviewLevels);
        storage.saveInterviews(interviews);
        storage.saveInterviewsStatistic(interviewsStat);
    }

    // Passes through to storage.dropAll; this handler holds no other state to clear.
    public void dropAll() {
        storage.dropAll();
    }

    // Cancelling needs no cleanup here.
    @Override
    public void onCancel() {

    }
}
