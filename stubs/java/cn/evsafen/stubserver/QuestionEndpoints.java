/*
 * Stand-in for the app's backend: the question area's endpoints of the stand-in server (ask,
 * read a question and its answers, answer, like, reply, my questions and the expert's inbox).
 */
package cn.evsafen.stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.evsafen.stubserver.Rows.addCredit1;
import static cn.evsafen.stubserver.Rows.configInt;
import static cn.evsafen.stubserver.Rows.id;
import static cn.evsafen.stubserver.Rows.long0;
import static cn.evsafen.stubserver.Rows.newestFirst;
import static cn.evsafen.stubserver.Rows.str;

/**
 * Works on the shared tables "questions" {userId, userNickName, userAvatar, content, type 0 text /
 * 1 pictures / 2 video / 3 voice, addition, industryTypeId, industryTypeName, catId, catName,
 * regionId, regionIds, address, latitude, longitude, answers}, "answers" {questionId, userId,
 * userNickName, userAvatar, majorGood, content, type, addition, praises}, "users", "experts",
 * "industryTypes", "questionCats", "favorites" (type 2), "serviceEvaluates" (resourceType 2, an
 * answer) and "credits", and on its own "answerLikes" {answerId, userId} and "answerComments"
 * {answerId, userId, userNickName, userAvatar, content} (question.json). An expert's inbox holds
 * the questions of his industry types that others asked: unreplied until he answers them. His
 * first answer to a question earns config answer_create_credit as credit1. question.json seeds a
 * few questions of user 1 (text, pictures, video and voice, served from stubserver/uploads) and
 * answers of the seeded experts; more come from the app (or a test).
 */
public class QuestionEndpoints implements Endpoints {

    @Override
    public void register(Router router, Store store) {
        store.seed("stubserver/question.json");

        router.on("question/detail", req -> {
            JsonObject question = question(store, id(req, "id"));
            JsonObject data = question.deepCopy();
            String types = str(question, "industryTypeName") + " " + str(question, "catName");
            data.addProperty("title", types.trim() + "问题");
            data.addProperty("description", str(question, "content"));
            JsonObject me = req.user();
            List<JsonObject> favorites = me == null ? new ArrayList<>() : store.where("favorites",
                    f -> long0(f, "userId") == long0(me, "id") && long0(f, "type") == 2
                            && long0(f, "resourceId") == long0(question, "id"));
            data.addProperty("favorite", !favorites.isEmpty());
            data.addProperty("favoriteId", favorites.isEmpty() ? 0 : long0(favorites.get(0), "id"));
            List<JsonObject> mine = me == null ? new ArrayList<>() : myAnswers(store, long0(me, "id"), long0(question, "id"));
            if (!mine.isEmpty()) {
                data.addProperty("answerId", long0(mine.get(0), "id"));
            }
            return data;
        });

        router.auth("question/create", req -> {
            JsonObject body = req.bodyObject();
            JsonObject industryType = store.find("industryTypes", long0(body, "industryTypeId"));
            if (industryType == null) {
                throw new Fail(400, "请选择产业类型");
            }
            JsonObject cat = store.find("questionCats", long0(body, "catId"));
            if (cat == null) {
                throw new Fail(400, "请选择问题类型");
            }
            if (str(body, "content").trim().isEmpty()) {
                throw new Fail(400, "请输入您的问题内容");
            }
            JsonObject user = req.user();
            JsonObject question = new JsonObject();
            question.addProperty("userId", req.userId());
            question.addProperty("userNickName", str(user, "nickName"));
            question.addProperty("userAvatar", str(user, "avatar"));
            question.addProperty("content", str(body, "content"));
            question.addProperty("type", long0(body, "type"));
            question.addProperty("addition", str(body, "addition"));
            question.addProperty("industryTypeId", long0(industryType, "id"));
            question.addProperty("industryTypeName", str(industryType, "name"));
            question.addProperty("catId", long0(cat, "id"));
            question.addProperty("catName", str(cat, "name"));
            for (String key : new String[]{"regionId", "regionIds", "address", "latitude", "longitude"}) {
                if (body.has(key) && !body.get(key).isJsonNull()) {
                    question.add(key, body.get(key));
                }
            }
            question.addProperty("answers", 0);
            return store.insert("questions", question).get("id");
        });

        router.auth("question/mypublish", req -> {
            String keyword = req.param("keyword");
            List<JsonObject> questions = store.where("questions", q -> long0(q, "userId") == req.userId()
                    && (keyword == null || str(q, "content").contains(keyword)));
            return new Page(newestFirst(questions), req);
        });

        router.auth("question/user/answer/isreply", req -> new Page(inbox(store, req, true), req));
        router.auth("question/user/answer/unreply", req -> new Page(inbox(store, req, false), req));
        router.auth("question/user/answer/unreplycount", req -> inbox(store, req, false).size());

        // Answers oldest first, with the signed-in user's like and rating, and their replies.
        router.on("question/answer", req -> {
            long questionId = id(req, "id");
            question(store, questionId);
            JsonObject me = req.user();
            long myId = me == null ? 0 : long0(me, "id");
            List<JsonObject> answers = new ArrayList<>();
            for (JsonObject answer : store.where("answers", a -> long0(a, "questionId") == questionId)) {
                JsonObject data = answer.deepCopy();
                long answerId = long0(answer, "id");
                data.addProperty("isPraise", store.where("answerLikes", l -> long0(l, "answerId") == answerId
                        && long0(l, "userId") == myId).isEmpty() ? 0 : 1);
                data.addProperty("evaluate", !store.where("serviceEvaluates", e -> long0(e, "userId") == myId
                        && long0(e, "resourceType") == 2 && long0(e, "resourceId") == answerId).isEmpty());
                JsonArray comments = new JsonArray();
                comments(store, answerId).forEach(comments::add);
                data.add("commentList", comments);
                answers.add(data);
            }
            return new Page(answers, req);
        });

        router.auth("question/answer/create", req -> {
            JsonObject body = req.bodyObject();
            JsonObject question = question(store, long0(body, "questionId"));
            List<JsonObject> experts = store.where("experts", e -> long0(e, "userId") == req.userId()
                    && (!e.has("checkStatus") || long0(e, "checkStatus") == 1));
            if (experts.isEmpty()) {
                throw new Fail(403, "只有专家可以回答问题");
            }
            if (str(body, "content").trim().isEmpty()) {
                throw new Fail(400, "请输入提问回答内容");
            }
            boolean first = myAnswers(store, req.userId(), long0(question, "id")).isEmpty();
            JsonObject user = req.user();
            JsonObject answer = new JsonObject();
            answer.addProperty("questionId", long0(question, "id"));
            answer.addProperty("userId", req.userId());
            answer.addProperty("userNickName", str(user, "nickName"));
            answer.addProperty("userAvatar", str(user, "avatar"));
            answer.addProperty("majorGood", majorGood(store, experts.get(0)));
            answer.addProperty("content", str(body, "content"));
            answer.addProperty("type", long0(body, "type"));
            answer.addProperty("addition", str(body, "addition"));
            answer.addProperty("praises", 0);
            store.insert("answers", answer);
            question.addProperty("answers", long0(question, "answers") + 1);
            int reward = first ? configInt(store, "answer_create_credit") : 0;
            if (reward > 0) {
                addCredit1(store, user, 2, reward, "回答问题");
            }
            JsonObject income = new JsonObject();
            income.addProperty("credit1", reward);
            return income;
        });

        // Only one's own answer; answers how many answers of his the question still has.
        router.auth("question/answer/remove", req -> {
            JsonObject answer = answer(store, id(req, "id"));
            if (long0(answer, "userId") != req.userId()) {
                throw new Fail(403, "只能删除自己的回答");
            }
            long answerId = long0(answer, "id");
            long questionId = long0(answer, "questionId");
            store.removeWhere("answers", a -> long0(a, "id") == answerId);
            store.removeWhere("answerLikes", l -> long0(l, "answerId") == answerId);
            store.removeWhere("answerComments", c -> long0(c, "answerId") == answerId);
            JsonObject question = store.find("questions", questionId);
            if (question != null) {
                question.addProperty("answers", Math.max(long0(question, "answers") - 1, 0));
            }
            return myAnswers(store, req.userId(), questionId).size();
        });

        router.auth("question/answer/like", req -> {
            JsonObject answer = answer(store, id(req, "id"));
            long answerId = long0(answer, "id");
            if (!likes(store, answerId, req.userId()).isEmpty()) {
                throw new Fail(409, "已经赞过了");
            }
            JsonObject like = new JsonObject();
            like.addProperty("answerId", answerId);
            like.addProperty("userId", req.userId());
            store.insert("answerLikes", like);
            answer.addProperty("praises", long0(answer, "praises") + 1);
            return true;
        });

        router.auth("question/answer/unlike", req -> {
            JsonObject answer = answer(store, id(req, "id"));
            long answerId = long0(answer, "id");
            if (store.removeWhere("answerLikes", l -> long0(l, "answerId") == answerId
                    && long0(l, "userId") == req.userId()) == 0) {
                throw new Fail(409, "尚未点赞");
            }
            answer.addProperty("praises", Math.max(long0(answer, "praises") - 1, 0));
            return true;
        });

        router.on("question/answer/comment", req -> {
            long answerId = long0(answer(store, id(req, "id")), "id");
            return new Page(comments(store, answerId), req);
        });

        router.auth("question/answer/comment/create", req -> {
            JsonObject body = req.bodyObject();
            JsonObject answer = answer(store, long0(body, "answerId"));
            if (str(body, "content").trim().isEmpty()) {
                throw new Fail(400, "请输入回复内容");
            }
            JsonObject user = req.user();
            JsonObject comment = new JsonObject();
            comment.addProperty("answerId", long0(answer, "id"));
            comment.addProperty("userId", req.userId());
            comment.addProperty("userNickName", str(user, "nickName"));
            comment.addProperty("userAvatar", str(user, "avatar"));
            comment.addProperty("userIsExpert", long0(user, "isExpert"));
            comment.addProperty("content", str(body, "content"));
            return store.insert("answerComments", comment);
        });

        router.auth("question/answer/comment/remove", req -> {
            long id = id(req, "id");
            JsonObject comment = store.find("answerComments", id);
            if (comment == null) {
                throw new Fail(409, "回复不存在");
            }
            if (long0(comment, "userId") != req.userId()) {
                throw new Fail(403, "只能删除自己的回复");
            }
            store.removeWhere("answerComments", c -> long0(c, "id") == id);
            return true;
        });
    }

    /** The expert's questions answered (isReply) or waiting in his industry types, newest first. */
    private static List<JsonObject> inbox(Store store, Req req, boolean isReply) {
        long me = req.userId();
        List<JsonObject> experts = store.where("experts", e -> long0(e, "userId") == me);
        List<Long> industryTypes = new ArrayList<>();
        if (!experts.isEmpty() && experts.get(0).has("industryTypes")) {
            for (JsonElement id : experts.get(0).getAsJsonArray("industryTypes")) {
                industryTypes.add(id.getAsLong());
            }
        }
        String keyword = req.param("keyword");
        return newestFirst(store.where("questions", q -> {
            boolean answered = !myAnswers(store, me, long0(q, "id")).isEmpty();
            boolean found = keyword == null || str(q, "content").contains(keyword);
            return found && (isReply ? answered
                    : !answered && long0(q, "userId") != me && industryTypes.contains(long0(q, "industryTypeId")));
        }));
    }

    private static String majorGood(Store store, JsonObject expert) {
        List<String> names = new ArrayList<>();
        if (expert.has("industryTypes")) {
            for (JsonElement id : expert.getAsJsonArray("industryTypes")) {
                JsonObject type = store.find("industryTypes", id.getAsLong());
                if (type != null) {
                    names.add(str(type, "name"));
                }
            }
        }
        return String.join("、", names);
    }

    private static List<JsonObject> myAnswers(Store store, long userId, long questionId) {
        return store.where("answers", a -> long0(a, "userId") == userId && long0(a, "questionId") == questionId);
    }

    private static List<JsonObject> likes(Store store, long answerId, long userId) {
        return store.where("answerLikes", l -> long0(l, "answerId") == answerId && long0(l, "userId") == userId);
    }

    /** Replies of an answer, newest first. */
    private static List<JsonObject> comments(Store store, long answerId) {
        return newestFirst(store.where("answerComments", c -> long0(c, "answerId") == answerId));
    }

    private static JsonObject question(Store store, long id) {
        JsonObject question = store.find("questions", id);
        if (question == null) {
            throw new Fail(409, "问题不存在");
        }
        return question;
    }

    private static JsonObject answer(Store store, long id) {
        JsonObject answer = store.find("answers", id);
        if (answer == null) {
            throw new Fail(409, "回答不存在");
        }
        return answer;
    }
}
