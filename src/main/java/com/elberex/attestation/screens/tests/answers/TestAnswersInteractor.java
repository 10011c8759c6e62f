/*
 * Loads a test, its stored statistic and its questions, and turns them into a record of what the
 * user answered. getTest uses either every saved result or only the last one, and puts the
 * questions in the order those results give. As a side effect of getTestQuestionsOrdered, each
 * matched question's options are replaced by only the options the user picked. getAnswers takes
 * the bundle from getTest and builds one display question for each matching result and question
 * pair, so it relies on getTest having narrowed the options first. Questions that no result refers
 * to are left out of the bundle.
 */
package com.elberex.attestation.screens.tests.answers;

import com.elberex.attestation.data.beans.FullTestWithStatistic;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test.TestQuestionProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.certification.data.McqQuestion;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.ImageAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.McqAnswer;
import com.elberex.finaltest.data.common.Option;
import com.elberex.finaltest.data.common.QuestionCommon;
import com.elberex.finaltest.data.common.UserAnswers;
import com.elberex.finaltest.data.common.UserResults;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Взаимодействие со слоем данных.
 */
public class TestAnswersInteractor extends Interactor {

    /**
     * The three providers are set once by injection and only read, and each is queried with the
     * same test id.
     */
    private final TestProvider mTestProvider;
    private final TestStatisticProvider mTestStatisticProvider;
    private final TestQuestionProvider mTestQuestionProvider;

    @Inject
    public TestAnswersInteractor(TestProvider mTestProvider,
                                 TestStatisticProvider mTestStatisticProvider,
                                 TestQuestionProvider mTestQuestionProvider){
        this.mTestProvider = mTestProvider;
        this.mTestStatisticProvider = mTestStatisticProvider;
        this.mTestQuestionProvider = mTestQuestionProvider;
    }

    /**
     * Получить тест.
     *
     * @param id - идентификатор теста.
     * @param all - все результаты или только последний результат?
     *
     * @return Тест.
     */
    public FullTestWithStatistic getTest(int id, boolean all){
        Test test = mTestProvider.getObject(id);
        TestStatistic testStatistic = mTestStatisticProvider.getObject(id);
        // When all is true every attempt's results are kept, so a question answered in several
        // attempts gives one entry per attempt in getAnswers; otherwise only the last attempt's
        // results are used.
        final LinkedList<UserResults> userResults = all ? testStatistic.getUserResults() : testStatistic.getLastUserResults();

        final LinkedList<QuestionCommon> questions = mTestQuestionProvider.getQuestionsByTestID(id);

        // After this call the question objects in questions have been changed in place: matched
        // ones hold only their chosen options, and unmatched ones keep their full list but are not
        // in questionsOrdered.
        final LinkedList<QuestionCommon> questionsOrdered = getTestQuestionsOrdered(questions, userResults);

        // Keyed by question id, in answer order.
        final LinkedHashMap<Integer, LinkedList<Option>> questionOptions = new LinkedHashMap<>(questionsOrdered.size());
        // Ids are the keys, so a repeated id would overwrite the earlier options while the key
        // keeps its first position in the map.
        for (int i = 0; i<questionsOrdered.size(); i++) {
            final QuestionCommon question = questionsOrdered.get(i);
            questionOptions.put(question.getId(),question.getOptions());
        }

        return  new FullTestWithStatistic(test, questionsOrdered,questionOptions, userResults);

    }

    /**
     * Выставить вопросы в порядке ответов пользователя.
     */
    private LinkedList<QuestionCommon> getTestQuestionsOrdered(LinkedList<QuestionCommon> questions, LinkedList<UserResults> userResults){
        // Each result is matched against every question, so the cost is results × questions ×
        // answers × options. A question matched by several results is added once, and its options
        // are the union of the options chosen in those results.
        final LinkedList<QuestionCommon> questionsOrdered = new LinkedList<>();
        // Keyed by object identity, so each question's full option list is saved only once, on its
        // first match, before setOptions replaces it; later matches still filter against that full
        // list and not the narrowed one.
        final IdentityHashMap<QuestionCommon, LinkedList<Option>> sourceOptions = new IdentityHashMap<>();
        for (UserResults results : userResults){
            for (QuestionCommon question : questions){
                if(results.getId() == question.getId()){
                    LinkedList<Option> original = sourceOptions.get(question);
                    final boolean firstMatch = original == null;
                    if (firstMatch){
                        original = question.getOptions();
                        sourceOptions.put(question, original);
                    }
                    // Example: a question has options with ids 1, 2 and 3. The first result
                    // answers 2, so a new list becomes [2]. A second result answers 2 and 3, so
                    // the current list is reused and 3 is appended, giving [2, 3].
                    final LinkedList<Option> options = firstMatch ? new LinkedList<Option>() : question.getOptions();
                    for (UserAnswers userAnswers : results.getUserAnswers()){
                        for (Option answers : original){
                            // The contains check stops an option from being added twice when a
                            // later result picks it again or one result lists it twice.
                            if (userAnswers.getId() == answers.getId() && !options.contains(answers)){
                                options.add(answers);
                            }
                        }
                    }
                    question.setOptions(options);
                    if (firstMatch){
                        // A question is appended only on its first match, so the returned order is
                        // the order in which the results first name each question.
                        questionsOrdered.add(question);
                    }
                }
            }
        }
        return questionsOrdered;
    }

    /**
     * Получить вопросы теста и ответы на них.
     *
     * @param test - тест.
     *
     * @return Список вопросов и их ответов.
     */
    public List<Question<?>> getAnswers(FullTestWithStatistic test){

        final List<Question<?>> answers = new LinkedList<>();

        for (UserResults userResults : test.getUserResults()){
            for (QuestionCommon question : test.getQuestions()){

                if (userResults.getId() == question.getId()){

                    // A raw list lets image previews, comment answers, image answers and text
                    // answers sit together in the one list given to McqQuestion.
                    final List userAnswers = new LinkedList<>();

                    if (question.getImage().hasImage()){
                        userAnswers.add(new ImagePreview(question.getImage()));
                    }

                    int countCorrectAnswers = 0;
                    // Open questions have no option answers. The result's comments, a pass flag
                    // set for any status other than "fail", and its score are shown instead.
                    boolean isOpenQuestion = question.getType().equals("open-question");
                    if(isOpenQuestion){
                        CommentAnswer commentAnswer = new CommentAnswer(question.getId(),null,null,true,
                                userResults.getUserComment(), userResults.getAdminComment(),
                                !userResults.getStatus().equals("fail"),false,false,new ArrayList<>());
                        commentAnswer.setSelected(true);
                        userAnswers.add(commentAnswer);

                    } else {
                        for (UserAnswers userAnswer : userResults.getUserAnswers()) {
                            Option answer;
                            // After getTest, question.getOptions() holds only the options chosen
                            // in getTestQuestionsOrdered, so each user answer is matched only
                            // against options the user actually picked.
                            for (Option opt: question.getOptions()) {
                                if (userAnswer.getId() == opt.getId()){
                                    answer = opt;
                                    // Counts the chosen options that are correct. For example,
                                    // picking options 2 and 3 when both are correct gives 2, so
                                    // the countCorrectAnswers > 1 argument below is true.
                                    countCorrectAnswers += (answer.isCorrect()) ? 1 : 0 ;
                                    if (answer.getImageAnswer() != null){
                                        ImageAnswer imageAnswer = new ImageAnswer(answer.getId(),answer.getImageAnswer(),answer.isCorrect());
                                        // The selected state comes from the user answer's
                                        // getCorrect value; the option's own isCorrect is passed
                                        // separately to the constructor.
                                        imageAnswer.setSelected(userAnswer.getCorrect());
                                        userAnswers.add(imageAnswer);
                                    } else {
                                        McqAnswer onetextAnswer = new McqAnswer(answer.getId(),answer.getAnswer(),answer.isCorrect());
                                        onetextAnswer.setSelected(userAnswer.getCorrect());
                                        userAnswers.add(onetextAnswer);
                                    }
                                }
                            }
                        }
                    }

                    McqQuestion questionBuilder;
                    // For open questions countCorrectAnswers stays 0 and the result's score is
                    // passed. For option questions the score argument is null.
                    questionBuilder = new McqQuestion(question.getId(),
                            question.getQuestion(),
                            userAnswers,
                            "",
                            countCorrectAnswers > 1,
                            question.getRecommendation(),
                            isOpenQuestion ? Integer.valueOf(userResults.getScores()) : null);

                    answers.add(questionBuilder);
                }
            }
        }
        return answers;
    }

}
