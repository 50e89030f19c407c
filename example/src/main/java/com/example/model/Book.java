/*
 * Example MongoDB document whose FieldSource marks decide which generated classes get each field;
 * going by the plugin test, an unmarked field such as internalNote appears in none of them.
 */
package com.example.model;

import in.cyvadex.boilerplate.gradle.plugin.annotation.FieldDesc;
import in.cyvadex.boilerplate.gradle.plugin.annotation.FieldSource;
import in.cyvadex.boilerplate.gradle.plugin.annotation.SourceType;

import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Book {

    @FieldSource({SourceType.List, SourceType.Detail})
    private String id;

    @FieldSource({SourceType.Search, SourceType.List, SourceType.Detail, SourceType.Save})
    private String title;

    @FieldSource
    private String summary;

    /**
     * The reference yields an author id field, and moreFields adds name and an Integer rank beside
     * it.
     */
    @FieldSource(reference = true, moreFields = {@FieldDesc("name"), @FieldDesc(value = "rank", type = Integer.class)})
    private Author author;

    private String internalNote;
}
