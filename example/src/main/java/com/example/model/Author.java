/*
 * Example JPA entity in the model package, whose two String fields carry FieldSource marks that
 * name the generated classes each field should enter.
 */
package com.example.model;

import in.cyvadex.boilerplate.gradle.plugin.annotation.FieldSource;
import in.cyvadex.boilerplate.gradle.plugin.annotation.SourceType;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Author {

    @Id
    @FieldSource({SourceType.List, SourceType.Detail})
    private String id;

    @FieldSource({SourceType.Search, SourceType.List, SourceType.Detail, SourceType.Save})
    private String name;
}
