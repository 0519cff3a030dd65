/*
 * One block of an article's body; the same shape carries text, links, images, photo sets, quizzes
 * and polls. Quiz data arrives as arrays of questions and results, and each question holds its
 * answers and an optional reveal.
 */
package com.velvera.toolkit.networking.model.spicerack;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubBuzzResponse {

    public String code;

    public String form;

    public String header;

    public String updated;

    public String published;

    /**
     * Read from published_unix as a long, separate from the string published field.
     */
    public long publishedUnix;

    public String source;

    public String description;

    public String url;

    public String attribution;

    public String id;

    public String sourceId;

    public String thumb;

    /**
     * The annotation overrides the naming policy, so the JSON questions array lands here; results
     * and type below work the same way.
     */
    @SerializedName("questions")
    public QuizQuestion[] quizQuestions;

    @SerializedName("results")
    public QuizResult[] quizResults;

    @SerializedName("type")
    public String quizType;

    public String link;

    public Images images;

    public boolean closePoll;

    public boolean lockQuestionOnAnswer;

    /**
     * Each Photo is read with the same Gson settings, so its snake_case keys map the same way.
     */
    public List<Photo> photoSetCollection;

    public String originalUrl;

    public int number;

    /**
     * Null when the key is absent or holds a name the enum does not declare.
     */
    public BlurredOverlay blurredOverlay;

    /**
     * The transient modifier keeps both Gson and Java serialization away from these two fields, so
     * they are never filled from JSON and stay null unless set in code.
     */
    public transient TweetMetadata metadata;

    public transient QuizMetadata quizMetadata;

    public static class TweetMetadata implements java.io.Serializable {
        public String tweetJson;

        public String tweetEntities;

        public String tweetJsonRawData;

        public static class TweetResponse implements java.io.Serializable {

            public String text;

            public String name;

            public String screenName;

            public boolean show;
        }
    }

    public static class QuizMetadata implements java.io.Serializable {
        public String resultSubject;
        public String resultVerb;
        public String resultButtonText;
    }

    public static class QuizQuestion implements java.io.Serializable {

        public String format;

        public String header;

        public String description;

        public String attribution;

        public String id;

        public String image;

        /**
         * These default to 0 when the payload omits the dimensions.
         */
        public int imageWidth;

        public int imageHeight;

        public QuizQuestionAnswer[] answers;

        public boolean displayPollQuestion;

        public boolean displayAnswerTitles;

        public String imageText;

        public boolean displayResultImage;

        public Reveal reveal;

        public static class QuizQuestionAnswer implements java.io.Serializable {

            public String id;

            public String format;

            public String header;

            public String description;

            public String attribution;

            public String image;

            public int imageWidth;

            public int imageHeight;

            /**
             * Primitive flag, so a missing value reads as false.
             */
            public boolean correct;

            public int personalityIndex;

            public String imageText;
        }

        public static class Reveal implements java.io.Serializable {

            public String id;

            public String format;

            public String header;

            public String description;

            public String attribution;

            public String image;

            public int imageWidth;

            public int imageHeight;
        }
    }

    public static class QuizResult implements java.io.Serializable {

        public String format;

        public String header;

        public String description;

        public String attribution;

        public String id;

        public String image;

        public int imageWidth;

        public int imageHeight;

        /**
         * Both bounds are ints read from range_start and range_end; each defaults to 0 if missing.
         */
        public int rangeStart;

        public int rangeEnd;

        public boolean reorderResults;

        public boolean displayVoteCount;

        public boolean hideResults;
    }

    /**
     * Per-variant images, each with its own URL and pixel size; Photo reuses this type for its
     * images.
     */
    public static class Images implements java.io.Serializable {

        public Image standard;

        public Image mobile;

        public Image wide;

        public Image gifPreview;

        public Image mp4;

        public Image original;

        /**
         * Width and height are 0 when the payload omits them.
         */
        public static class Image implements java.io.Serializable {

            public String url;

            public int width;

            public int height;
        }
    }
}
