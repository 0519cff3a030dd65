/*
 * Tests of the NotNullNotEmpty constraint, run through the OVal Validator on a small Article
 * class. An empty title and null tags give two violations whose messages name the field, while
 * filled values pass.
 */
package com.velvera.toolkit.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvera.toolkit.validation.annotation.NotNullNotEmpty;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.sf.oval.ConstraintViolation;
import net.sf.oval.Validator;

import org.junit.Test;

public class NotNullNotEmptyCheckTest {

    static class Article {
        @NotNullNotEmpty
        String title;
        @NotNullNotEmpty
        List<String> tags;
        /**
         * This check is restricted to Video, so the null url of an Article is not checked. The
         * second test depends on that.
         */
        @NotNullNotEmpty(restrictToClass = Video.class)
        String url;

        Article(String title, List<String> tags) {
            this.title = title;
            this.tags = tags;
        }
    }

    static class Video {
    }

    @Test
    public void nullOrEmptyValuesAreReportedByFieldName() {
        // Messages are sorted so the comparison doesn't depend on the order in which the validator
        // reports fields.
        List<String> messages = new Validator().validate(new Article("", null)).stream()
                .map(ConstraintViolation::getMessage).sorted().collect(Collectors.toList());

        assertEquals(List.of("Article.tags can't be null/empty", "Article.title can't be null/empty"), messages);
    }

    @Test
    public void filledValuesAndChecksForOtherClassesPass() {
        assertTrue(new Validator().validate(new Article("Headline", Collections.singletonList("news"))).isEmpty());
    }
}
