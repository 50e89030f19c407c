/*
 * An end-to-end test of the source generator plugin that drives a real gradle command-line process
 * rather than calling the plugin in-process. The @BeforeClass method writes a shared multi-project
 * build once under a class-wide temporary folder. It runs gradle twice and keeps both outputs in
 * static fields, so every test only inspects files and text left behind by those runs. The helpers
 * split the work: write lays out files, gradle runs a build and captures its merged output, read
 * loads a generated class, and getters reduces that class to its getter signatures.
 */
package in.cyvadex.boilerplate.gradle.plugin;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs the `gradle` command (`build`, which runs generateSource), from another folder, on a multi-project build
 * in a temporary folder:
 * `strings` (String ids), `integers` (integerId and alwaysClean), `badBase` (search bases that do not load),
 * `noInput` and `noOutput` (an option missing), and a project without the java plugin.
 */
public class SourceGeneratorPluginTest {

    /**
     * As a class rule, the folder exists before runGradle runs and is removed after the last test,
     * so all tests share one build tree.
     */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    /**
     * Each entry is a path under the output package with %s replaced by the model's simple name,
     * so "service/%sService" gives service/BookService. The 16 entries for Book and Author make 32
     * expected files.
     */
    private static final String[] SUITE = {"model/request/%sSearchRequest", "model/request/%sSaveRequest",
            "repository/%sRepository", "repository/custom/%sRepositoryCustom",
            "repository/custom/impl/%sRepositoryImpl", "exception/%sException", "exception/%sNotFoundException",
            "service/%sService", "service/impl/%sServiceImpl", "rest/support/%sRestSupport",
            "rest/support/impl/%sRestSupportImpl", "rest/support/param/%sSearchParam",
            "rest/support/param/%sSaveParam", "rest/support/view/%sListView", "rest/support/view/%sDetailView",
            "rest/controller/%sRestController"};

    /**
     * Set once in runGradle and read by the tests; root is the multi-project folder, and classpath
     * is a Groovy files(...) expression.
     */
    private static File root;
    private static String classpath;
    private static String generateOutput;
    private static String compileOutput;

    @BeforeClass
    public static void runGradle() throws Exception {
        // Gradle runs from the temporary root, so this folder is later addressed as the project
        // path "build".
        root = temp.newFolder("build");
        classpath = pluginClasspath();
        write("settings.gradle", "include 'strings', 'integers', 'badBase', 'noInput', 'noOutput'");
        // The plugin jars serve both as a buildscript dependency, to apply the plugin, and as a
        // compile dependency, so the annotations in the model sources resolve. The 'generated'
        // folder is added as a source directory so compileJava also compiles the generated suite.
        // Per-project blocks then override the shared settings.
        write("build.gradle",
                "buildscript { dependencies { classpath " + classpath + " } }",
                "subprojects {",
                "    apply plugin: 'java'",
                "    apply plugin: 'in.cyvadex.boilerplate.source-generator'",
                "    dependencies { compile " + classpath + " }",
                "    sourceSets.main.java.srcDir 'generated'",
                "    sourceGenerator {",
                "        inputPackage = 'com.example.model'",
                "        outputPackage = 'com.example.api'",
                "        searchBaseInterface = 'com.example.search.SearchBase'",
                "        searchBaseImplementation = 'com.example.search.SearchBaseParam'",
                "    }",
                "}",
                "project(':integers').sourceGenerator { integerId = true; alwaysClean = true }",
                "project(':badBase').sourceGenerator {",
                "    searchBaseInterface = 'com.example.search.MissingBase'",
                "    searchBaseImplementation = 'com.example.search.MissingParam'",
                "}",
                "project(':noInput').sourceGenerator.inputPackage = null",
                "project(':noOutput').sourceGenerator.outputPackage = null");
        // Every subproject gets the same sources. Note sits outside inputPackage, and the set
        // assertion in the first test expects no Note classes.
        for (String project : Arrays.asList("strings", "integers", "badBase", "noInput", "noOutput")) {
            // This Book differs from the example model: title is only in Search and List, and
            // moreFields adds just an Integer rank.
            write(project + "/src/main/java/com/example/model/Book.java",
                    "package com.example.model;",
                    "import in.cyvadex.boilerplate.gradle.plugin.annotation.*;",
                    "@org.springframework.data.mongodb.core.mapping.Document",
                    "public class Book {",
                    "    @FieldSource({SourceType.List, SourceType.Detail}) private String id;",
                    "    @FieldSource({SourceType.Search, SourceType.List}) private String title;",
                    "    @FieldSource private String summary;",
                    "    private String internalNote;",
                    "    @FieldSource(reference = true, moreFields = @FieldDesc(value = \"rank\", type = Integer.class))",
                    "    private Author author;",
                    "}");
            write(project + "/src/main/java/com/example/model/Author.java",
                    "package com.example.model;",
                    "@javax.persistence.Entity",
                    "public class Author {",
                    "    @in.cyvadex.boilerplate.gradle.plugin.annotation.FieldSource private String name;",
                    "}");
            write(project + "/src/main/java/com/example/other/Note.java",
                    "package com.example.other;",
                    "@org.springframework.data.mongodb.core.mapping.Document",
                    "public class Note {",
                    "    @in.cyvadex.boilerplate.gradle.plugin.annotation.FieldSource private String text;",
                    "}");
            write(project + "/src/main/java/com/example/search/SearchBase.java",
                    "package com.example.search;",
                    "public interface SearchBase { int getStart(); int getLimit(); }");
            // These types exist in every project, but badBase points its settings at classes that
            // are absent.
            write(project + "/src/main/java/com/example/search/SearchBaseParam.java",
                    "package com.example.search;",
                    "public class SearchBaseParam implements SearchBase {",
                    "    public int getStart() { return 0; }",
                    "    public int getLimit() { return 10; }",
                    "}");
        }
        // Both folders start with a non-Java file; only the integers project sets alwaysClean,
        // which should remove it.
        write("strings/generated/stale.txt", "kept");
        write("integers/generated/stale.txt", "cleaned");

        // The first argument is the project path. --continue keeps the build going after the
        // noInput and noOutput tasks fail, so the other projects still generate.
        generateOutput = gradle("build", "--continue", "build");
        // A second run compiles just the two projects whose generated code must build, so its
        // success is not masked by the failing projects.
        compileOutput = gradle("build", ":strings:compileJava", ":integers:compileJava");
    }

    @Test
    public void buildGeneratesTheSuiteOfEachClassOfInputPackageIntoTheProject() throws Exception {
        // Counts occurrences as pieces minus one: two failures split the output into 3 pieces,
        // giving 2. Together with the package-missing test, this shows that badBase does not fail.
        // The whole output serves as the failure message.
        assertEquals(generateOutput, 2, generateOutput.split("Execution failed for task").length - 1);
        Set<String> expected = new HashSet<>();
        for (String model : Arrays.asList("Book", "Author")) {
            for (String file : SUITE) {
                expected.add("com/example/api/" + String.format(file, model) + ".java");
            }
        }
        Path generated = new File(root, "strings/generated").toPath();
        // The walk also yields directories and stale.txt, so only .java files are kept,
        // relativized to paths such as com/example/api/service/BookService.java. Set equality
        // rejects both extra and missing classes.
        try (Stream<Path> files = Files.walk(generated)) {
            assertEquals(expected, files.filter(path -> path.toString().endsWith(".java"))
                                        .map(path -> generated.relativize(path).toString())
                                        .collect(Collectors.toSet()));
        }
    }

    @Test
    public void theGeneratedSuiteCompilesWithStringAndIntegerIds() {
        assertTrue(compileOutput, compileOutput.contains("BUILD SUCCESSFUL"));
    }

    @Test
    public void aStaleFileStaysUnlessAlwaysCleanEmptiesTheGeneratedFolder() {
        assertTrue(new File(root, "strings/generated/stale.txt").exists());
        assertFalse(new File(root, "integers/generated/stale.txt").exists());
    }

    @Test
    public void fieldsGoIntoTheClassesThatTheirFieldSourceNames() throws Exception {
        // Title is marked only for Search and List, so it shows up in the two search classes and
        // the list view but never in detail or save classes. The reference becomes getAuthorId,
        // whose type follows integerId, while getAuthorRank reaches the save param but not the
        // save request.
        assertEquals("[String getTitle]", getters("strings", "model/request/BookSearchRequest"));
        assertEquals("[String getTitle]", getters("strings", "rest/support/param/BookSearchParam"));
        assertEquals("[String getId, String getTitle]", getters("strings", "rest/support/view/BookListView"));
        assertEquals("[String getId, String getSummary, String getAuthorId, Integer getAuthorRank]",
                getters("strings", "rest/support/view/BookDetailView"));
        assertEquals("[String getSummary, String getAuthorId]",
                getters("strings", "model/request/BookSaveRequest"));
        assertEquals("[String getSummary, String getAuthorId, Integer getAuthorRank]",
                getters("strings", "rest/support/param/BookSaveParam"));
        assertEquals("[String getSummary, Integer getAuthorId]",
                getters("integers", "model/request/BookSaveRequest"));
        assertEquals("[String getSummary, Integer getAuthorId, Integer getAuthorRank]",
                getters("integers", "rest/support/param/BookSaveParam"));
    }

    @Test
    public void searchBasesAreExtendedOrReportedWhenTheyDoNotLoad() throws Exception {
        // The trailing newline requires the simple type name to end the declaration line.
        assertTrue(read("strings", "model/request/BookSearchRequest").contains("extends SearchBase\n"));
        assertTrue(read("strings", "rest/support/param/BookSearchParam").contains("extends SearchBaseParam\n"));

        // A base that fails to load is reported in the output, yet generation goes on: the search
        // request just drops its extends clause, and the rest of the suite is still written.
        assertTrue(generateOutput.contains("Load com.example.search.MissingBase failed."));
        assertTrue(generateOutput.contains("Load com.example.search.MissingParam failed."));
        assertFalse(read("badBase", "model/request/BookSearchRequest").contains("extends"));
        assertTrue(new File(root, "badBase/generated/com/example/api/rest/controller/AuthorRestController.java")
                           .exists());
    }

    @Test
    public void integerIdGivesIntegerIds() throws Exception {
        // Only the integers project sets integerId, so the same Book model yields Integer ids
        // there and String ids in the strings project.
        assertTrue(read("integers", "service/BookService").contains("Book getBook(Integer id);"));
        assertTrue(read("integers", "rest/support/BookRestSupport").contains("BookDetailView getBook(Integer id);"));
        assertTrue(read("integers", "rest/controller/BookRestController")
                           .contains("@PathVariable(\"id\")\n        Integer id)"));
        assertTrue(read("integers", "repository/BookRepository")
                           .contains("PagingAndSortingRepository<Book, Integer>"));
        assertTrue(read("strings", "repository/BookRepository")
                           .contains("PagingAndSortingRepository<Book, String>"));
    }

    @Test
    public void aMissingPackageFailsTheTaskAndNothingIsWritten() {
        // Matches Gradle's failure layout, where the task name line is followed by "> " and the
        // exception message.
        assertTrue(generateOutput.contains("':noInput:generateSource'.\n> The inputPackage is required"));
        assertTrue(generateOutput.contains("':noOutput:generateSource'.\n> The outputPackage is required"));
        // list() needs the folder to exist; the assertion then requires it to hold no entry at
        // all.
        assertEquals(0, new File(root, "noInput/generated").list().length);
        assertEquals(0, new File(root, "noOutput/generated").list().length);
    }

    @Test
    public void aProjectWithoutTheJavaPluginIsRefused() throws Exception {
        // An empty settings.gradle makes nojava its own root build, so Gradle does not treat it as
        // part of the surrounding multi-project build. The help task is enough to apply the plugin
        // and trigger its check.
        write("nojava/settings.gradle");
        write("nojava/build.gradle",
                "buildscript { dependencies { classpath " + classpath + " } }",
                "apply plugin: 'in.cyvadex.boilerplate.source-generator'");
        String output = gradle("build/nojava", "help");
        assertTrue(output, output.contains("The java plugin is required."));
    }

    /**
     * Reads the metadata file that Gradle's plugin development tooling puts on the test classpath,
     * and turns its implementation-classpath into Groovy. For example, "/x/a.jar" and "/x/b"
     * joined by the path separator become "files('/x/a.jar', '/x/b')".
     */
    private static String pluginClasspath() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = SourceGeneratorPluginTest.class.getClassLoader()
                                                             .getResourceAsStream(
                                                                     "plugin-under-test-metadata.properties")) {
            properties.load(in);
        }
        return Arrays.stream(properties.getProperty("implementation-classpath").split(File.pathSeparator))
                     .map(path -> "'" + path + "'")
                     .collect(Collectors.joining(", ", "files(", ")"));
    }

    /**
     * Creates any missing parent folders, then overwrites the file with the lines joined by "\n",
     * with no trailing newline. Passing no lines writes an empty file.
     */
    private static void write(String path, String... lines) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs gradle on a project under the temporary folder, started from that folder, and returns its output.
     */
    private static String gradle(String project, String... tasks) throws Exception {
        // --no-daemon keeps each run in a fresh process. The -p path is resolved against the
        // temporary root, which is set as the working directory.
        List<String> command = new ArrayList<>(Arrays.asList("gradle", "--no-daemon", "-p", project));
        command.addAll(Arrays.asList(tasks));
        // stderr is merged into stdout so that failure messages such as "Execution failed for
        // task" appear in the returned text.
        Process process = new ProcessBuilder(command).directory(temp.getRoot())
                                                     .redirectErrorStream(true)
                                                     .start();
        // The stream is read to its end before waitFor, so the child never stalls on a full pipe.
        // The exit code is ignored, and tests judge the text instead.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    /**
     * className is a path under the output package without the .java suffix, as in
     * "repository/BookRepository".
     */
    private static String read(String project, String className) throws Exception {
        return new String(Files.readAllBytes(new File(root, project + "/generated/com/example/api/" + className
                + ".java").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The getters that a generated class declares, as "Type getName", in order.
     */
    private static String getters(String project, String className) throws Exception {
        List<String> getters = new ArrayList<>();
        // Captures the return type and the getter name from each public getter, in source order.
        // For example, "public Integer getAuthorRank(" yields "Integer getAuthorRank", and
        // List.toString renders the result as "[a, b]".
        Matcher matcher = Pattern.compile("public (\\w+ get\\w+)\\(").matcher(read(project, className));
        while (matcher.find()) {
            getters.add(matcher.group(1));
        }
        return getters.toString();
    }
}
