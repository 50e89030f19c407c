/*
 * Scans the project's compiled main classes for types annotated as Mongo documents or JPA entities
 * inside a configured input package. For each such model it writes a set of Spring source files
 * with CodeModel under the project's "generated" directory: request interfaces, repository,
 * exceptions, service, views, params, REST support and controller. Settings come from the
 * "sourceGenerator" extension: input and output packages, integer or string ids, the clean flag
 * and optional search base types. The fields marked with FieldSource are collected once per model
 * and shared by every generator. Generators run in a fixed order because later classes reference
 * the JDefinedClass objects returned by earlier ones.
 */
package in.cyvadex.boilerplate.gradle.plugin;

import com.sun.codemodel.ClassType;
import com.sun.codemodel.JClass;
import com.sun.codemodel.JClassAlreadyExistsException;
import com.sun.codemodel.JCodeModel;
import com.sun.codemodel.JDefinedClass;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JFieldVar;
import com.sun.codemodel.JMethod;
import com.sun.codemodel.JMod;
import com.sun.codemodel.JVar;

import in.cyvadex.boilerplate.gradle.plugin.annotation.FieldDesc;
import in.cyvadex.boilerplate.gradle.plugin.annotation.FieldSource;
import in.cyvadex.boilerplate.gradle.plugin.annotation.FieldSources;
import in.cyvadex.boilerplate.gradle.plugin.annotation.SourceType;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import javax.persistence.Entity;

import org.gradle.api.DefaultTask;
import org.gradle.api.GradleException;
import org.gradle.api.plugins.JavaPluginConvention;
import org.gradle.api.tasks.SourceSetContainer;
import org.gradle.api.tasks.TaskAction;
import org.reflections.Reflections;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

public class SourceGeneratorTask extends DefaultTask {

    /**
     * Task entry point. It resolves the extension, prepares the output directory and then
     * delegates all generation to doGenerate. The cast assumes an extension was registered under
     * the name "sourceGenerator".
     */
    @TaskAction
    public void generate() {
        SourceGeneratorExtension sourceGeneratorExtension = (SourceGeneratorExtension) getProject().getExtensions()
                .findByName("sourceGenerator");

        // The path is resolved against the project directory. The same literal name is passed to
        // generateSuite as the build root, so both must change together.
        File targetDir = getProject().file("generated");

        // There are three cases. A missing directory is created. An existing one with alwaysClean
        // set is deleted and recreated, so classes of models that no longer exist disappear.
        // Otherwise the directory is kept and new files are written into it next to what is
        // already there.
        if (!targetDir.exists()) {
            System.out.println("The `generated` dir not found. Creating one... ");
            targetDir.mkdir();
        } else if (sourceGeneratorExtension.isAlwaysClean()) {
            System.out.println("Clean up the previous generated source code. ");
            getProject().delete(targetDir);
            targetDir.mkdir();
        }

        // Every Throwable, including the checked CodeModel and reflection exceptions, is rethrown
        // as a GradleException. This fails the build with the original message and keeps the cause
        // for the stack trace.
        try {
            doGenerate(sourceGeneratorExtension);
        } catch (Throwable e) {
            throw new GradleException(e.getMessage(), e);
        }
    }

    /**
     * Validates the packages, builds a class loader over the compiled main classes, scans for
     * model types and generates one suite per type. It reads class files, not sources, so the main
     * classes must be compiled before this task runs.
     */
    private void doGenerate(SourceGeneratorExtension sourceGeneratorExtension) throws Exception {
        System.out.println("inputPackage: " + sourceGeneratorExtension.getInputPackage());
        System.out.println("outputPackage: " + sourceGeneratorExtension.getOutputPackage());

        // StringUtils.isEmpty treats null and "" alike, so an unset property fails here rather
        // than later, while class names are being built.
        if (StringUtils.isEmpty(sourceGeneratorExtension.getInputPackage())) {
            throw new RuntimeException("The inputPackage is required");
        }

        if (StringUtils.isEmpty(sourceGeneratorExtension.getOutputPackage())) {
            throw new RuntimeException("The outputPackage is required");
        }


        /* Add the compiled main classes to the scanning classpath */
        List<URL> listOfURL = new ArrayList<>();
        // Reads the source sets through the Java plugin convention, so the Java plugin must be
        // applied to the project for this lookup to succeed.
        SourceSetContainer ssc = getProject().getConvention()
                .getPlugin(JavaPluginConvention.class)
                .getSourceSets();

        // Only this one classes directory of the main source set goes onto the scanning path. Any
        // other type the model classes need must be found through the parent loader.
        File classesDir = ssc.getByName("main").getOutput().getClassesDir();
        listOfURL.add(classesDir.toURI().toURL());

        System.out.println("scanning path: " + listOfURL);

        final URL[] urls = listOfURL.toArray(new URL[0]);
        // The parent is the thread context loader, and normal parent-first delegation loads a
        // class from there when it is visible to it, before looking in the classes directory.
        ClassLoader classLoader = new URLClassLoader(urls, Thread.currentThread().getContextClassLoader());
        // Scanning is limited to types under the input package prefix, and the scanner loads them
        // through the new loader.
        Reflections reflections = new Reflections(sourceGeneratorExtension.getInputPackage(), classLoader);

        // The two annotation queries are merged into one Set, so a class carrying both annotations
        // is generated once.
        Set<Class<?>> matchedTypes = reflections.getTypesAnnotatedWith(Document.class);
        matchedTypes.addAll(reflections.getTypesAnnotatedWith(Entity.class));

        System.out.println("scanned classes: " + matchedTypes);
        for (Class clazz : matchedTypes) {
            // The literal "generated" matches the directory prepared in generate(), which is where
            // build writes the files.
            generateSuite(sourceGeneratorExtension, clazz, "generated");
        }
    }


    /**
     * Collects the model's FieldSource fields and generates the whole suite into a fresh code
     * model, then writes it out. The list keeps the order in which fields were found, and the map
     * gives each field's annotation. Generators iterate the list, so generated members follow that
     * order, and the HashMap's own order never matters.
     */
    private void generateSuite(SourceGeneratorExtension sourceGeneratorExtension,
                               Class clazz,
                               String outputDir) throws Exception {

        Map<Field, FieldSource> fieldsWithAnnotations = new HashMap<>();
        List<Field> fields = new ArrayList<>();

        // doWithFields walks the class and then its superclasses, so inherited annotated fields
        // are included. Because of the filter, every map value is a non-null FieldSource.
        ReflectionUtils.doWithFields(clazz,
                field -> {
                    fieldsWithAnnotations.put(field, field.getAnnotation(FieldSource.class));
                    fields.add(field);
                },
                field -> field.isAnnotationPresent(FieldSource.class));


        // A fresh JCodeModel per model means generated class names only have to be unique within
        // one model's suite. Defining the same name twice in one model would throw
        // JClassAlreadyExistsException.
        JCodeModel codeModel = new JCodeModel();

        generateSuite(codeModel, sourceGeneratorExtension, clazz, fields, fieldsWithAnnotations, outputDir);

        // Writes each class defined in the model as a .java file below the directory, in folders
        // that follow the package names.
        codeModel.build(getProject().file(outputDir));
    }

    /**
     * Order of generation matters. Search and save request interfaces come first because the
     * repository, service and param classes reference them. The base exception precedes the
     * not-found exception that extends it. The service interface precedes its implementation, and
     * views and params precede the REST support interface, which its implementation and the
     * controller both use. Example: model Order with output package com.acme yields
     * com.acme.service.OrderService, com.acme.rest.controller.OrderRestController and so on.
     */
    private void generateSuite(JCodeModel codeModel,
                               SourceGeneratorExtension sourceGeneratorExtension,
                               Class clazz,
                               List<Field> fields,
                               Map<Field, FieldSource> fieldsWithAnnotations,
                               String outputDir) throws Exception {

        String modelName = clazz.getSimpleName();
        // Only the first character is lowered: "Order" becomes "order", which names injected
        // fields and URL paths.
        String varName = StringUtils.uncapitalize(modelName);

        // Refers to the existing model class rather than defining one, so generated code imports
        // and uses the scanned model directly.
        JClass modelClass = codeModel.ref(clazz);


        // request interfaces and repository
        JDefinedClass searchRequestClass = generateSearchRequestClass(clazz.getClassLoader(),
                codeModel,
                sourceGeneratorExtension,
                fields,
                fieldsWithAnnotations,
                modelName);

        // The save request interface is needed by the service interface, its implementation and
        // the save param class.
        JDefinedClass saveRequestClass = generateSaveRequestClass(codeModel,
                sourceGeneratorExtension,
                fields,
                fieldsWithAnnotations,
                modelName);

        // Built before the service implementation because its repository field is typed with the
        // returned interface.
        JDefinedClass repositoryDefineClass = generateRepositoryClass(codeModel,
                sourceGeneratorExtension,
                modelName,
                modelClass, searchRequestClass);

        // exception classes
        JDefinedClass exceptionClass = generateExceptionClass(codeModel, sourceGeneratorExtension, modelName);

        // Extends the base exception created just above, so callers can catch either the specific
        // or the general type.
        JDefinedClass notFoundExceptionClass = generateNotFoundExceptionClass(codeModel,
                sourceGeneratorExtension,
                modelName,
                exceptionClass);

        JDefinedClass serviceDefineClass = generateServiceDefinitionClass(codeModel,
                sourceGeneratorExtension,
                modelName,
                modelClass,
                searchRequestClass,
                saveRequestClass);
        // The implementation needs the not-found exception for update and the repository for every
        // method.
        generateServiceImplClass(codeModel,
                sourceGeneratorExtension,
                serviceDefineClass,
                varName,
                modelName,
                modelClass,
                notFoundExceptionClass,
                repositoryDefineClass,
                searchRequestClass,
                saveRequestClass);

        // Views are generated before the REST support types because their method signatures and
        // the from conversions refer to them.
        JDefinedClass listViewClass = generateListViewClass(codeModel,
                sourceGeneratorExtension,
                fields,
                fieldsWithAnnotations,
                modelName,
                modelClass);

        JDefinedClass detailViewClass = generateDetailViewClass(codeModel,
                sourceGeneratorExtension,
                fields,
                fieldsWithAnnotations,
                modelName,
                modelClass);

        // Receives the search request interface so the param class can implement it, and the class
        // loader to load an optional base class.
        JDefinedClass searchParamClass = generateSearchParamClass(clazz.getClassLoader(),
                codeModel,
                sourceGeneratorExtension,
                fields,
                fieldsWithAnnotations,
                modelName,
                searchRequestClass);

        // The suffix and SourceType pick the class name and the fields: "SaveParam" with Save
        // gives OrderSaveParam with the Save fields.
        JDefinedClass saveParamClass = generateSaveParamClass(codeModel,
                sourceGeneratorExtension,
                fields,
                fieldsWithAnnotations,
                modelName,
                saveRequestClass,
                "SaveParam",
                SourceType.Save);
        JDefinedClass supportDefinedClass = generateRestSupportDefineClass(codeModel,
                sourceGeneratorExtension,
                modelName,
                searchParamClass,
                saveParamClass,
                listViewClass,
                detailViewClass);
        // The support implementation calls the service interface and converts its model results
        // into the view classes.
        generateRestSupportImplClass(codeModel,
                sourceGeneratorExtension,
                supportDefinedClass,
                modelName,
                varName,
                modelClass,
                serviceDefineClass,
                searchParamClass,
                saveParamClass,
                listViewClass,
                detailViewClass);

        // Generated last because it depends on the support interface and on the view and param
        // classes.
        generateControllerClass(codeModel,
                sourceGeneratorExtension,
                varName,
                modelName,
                supportDefinedClass,
                listViewClass,
                detailViewClass,
                searchParamClass,
                saveParamClass);
    }


    /**
     * Defines <Model>NotFoundException under the exception subpackage, extending the model's base
     * exception. It has four public constructors, none, message, message and cause, and cause,
     * each forwarding to super. The no-argument one is used by the generated service update when
     * no entity is found.
     */
    private JDefinedClass generateNotFoundExceptionClass(JCodeModel codeModel,
                                                         SourceGeneratorExtension sourceGeneratorExtension,
                                                         String modelName,
                                                         JDefinedClass exceptionClass) throws JClassAlreadyExistsException {
        JDefinedClass notFoundExceptionClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".exception."
                + modelName
                + "NotFoundException", ClassType.CLASS);
        notFoundExceptionClass._extends(exceptionClass);

        // This constructor gets an empty body, so the implicit super() call applies.
        notFoundExceptionClass.constructor(JMod.PUBLIC);
        JMethod constructor = notFoundExceptionClass.constructor(JMod.PUBLIC);
        constructor.param(codeModel.ref(String.class), "message");
        constructor.body()
                .add(JExpr.invoke("super").arg(JExpr.ref("message")));

        constructor = notFoundExceptionClass.constructor(JMod.PUBLIC);
        constructor.param(codeModel.ref(String.class), "message");
        constructor.param(codeModel.ref(Throwable.class), "cause");
        constructor.body()
                .add(JExpr.invoke("super")
                        .arg(JExpr.ref("message"))
                        .arg(JExpr.ref("cause")));

        constructor = notFoundExceptionClass.constructor(JMod.PUBLIC);
        constructor.param(codeModel.ref(Throwable.class), "cause");
        constructor.body()
                .add(JExpr.invoke("super")
                        .arg(JExpr.ref("cause")));

        return notFoundExceptionClass;
    }

    /**
     * Defines <Model>Exception extending RuntimeException, so generated code can throw it and its
     * subclass without declaring them. It has the same four constructors as the not-found class.
     */
    private JDefinedClass generateExceptionClass(JCodeModel codeModel,
                                                 SourceGeneratorExtension sourceGeneratorExtension,
                                                 String modelName) throws JClassAlreadyExistsException {
        JDefinedClass exceptionClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".exception."
                + modelName
                + "Exception", ClassType.CLASS);
        exceptionClass._extends(codeModel.ref(RuntimeException.class));

        exceptionClass.constructor(JMod.PUBLIC);
        JMethod constructor = exceptionClass.constructor(JMod.PUBLIC);
        constructor.param(codeModel.ref(String.class), "message");
        constructor.body()
                .add(JExpr.invoke("super").arg(JExpr.ref("message")));

        constructor = exceptionClass.constructor(JMod.PUBLIC);
        constructor.param(codeModel.ref(String.class), "message");
        constructor.param(codeModel.ref(Throwable.class), "cause");
        constructor.body()
                .add(JExpr.invoke("super").arg(JExpr.ref("message")).arg(JExpr.ref("cause")));

        constructor = exceptionClass.constructor(JMod.PUBLIC);
        constructor.param(codeModel.ref(Throwable.class), "cause");
        constructor.body()
                .add(JExpr.invoke("super").arg(JExpr.ref("cause")));

        return exceptionClass;
    }

    /**
     * Declares the REST support interface, which works on params and views rather than on the
     * model. Method names embed the model name: for Order they are listOrders, getOrder,
     * createOrder, updateOrder and deleteOrder. The implementation generator repeats these exact
     * names and parameter types, so any change here must be mirrored there.
     */
    private JDefinedClass generateRestSupportDefineClass(JCodeModel codeModel,
                                                         SourceGeneratorExtension sourceGeneratorExtension,
                                                         String modelName,
                                                         JDefinedClass searchParamClass,
                                                         JDefinedClass saveParamClass,
                                                         JDefinedClass listViewClass,
                                                         JDefinedClass detailViewClass)
            throws JClassAlreadyExistsException, ClassNotFoundException {
        JDefinedClass supportDefinedClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".rest.support."
                + modelName
                + "RestSupport", ClassType.INTERFACE);

        // list
        JMethod jMethod = supportDefinedClass.method(JMod.PUBLIC,
                codeModel.ref(Page.class).narrow(listViewClass),
                "list" + modelName + "s");

        jMethod.param(searchParamClass, "searchRequest");

        // detail
        jMethod = supportDefinedClass.method(JMod.PUBLIC,
                detailViewClass,
                "get" + modelName);
        // The id type is chosen by isIntegerId and given by name. This choice repeats in every
        // generator, so interface and implementation signatures stay consistent.
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }

        // create
        jMethod = supportDefinedClass.method(JMod.PUBLIC,
                detailViewClass,
                "create" + modelName);
        jMethod.param(saveParamClass, "saveRequest");

        // update
        jMethod = supportDefinedClass.method(JMod.PUBLIC,
                void.class,
                "update" + modelName);
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }
        jMethod.param(saveParamClass, "saveRequest");


        // delete
        jMethod = supportDefinedClass.method(JMod.PUBLIC,
                void.class,
                "delete" + modelName);
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }

        return supportDefinedClass;
    }

    private void generateRestSupportImplClass(JCodeModel codeModel,
                                              SourceGeneratorExtension sourceGeneratorExtension,
                                              JDefinedClass supportDefinedClass,
                                              String modelName,
                                              String varName,
                                              JClass modelClass,
                                              JDefinedClass serviceDefineClass,
                                              JDefinedClass searchParamClass,
                                              JDefinedClass saveParamClass,
                                              JDefinedClass listViewClass,
                                              JDefinedClass detailViewClass) throws JClassAlreadyExistsException,
            ClassNotFoundException {
        JDefinedClass supportImplClass = codeModel._package(sourceGeneratorExtension.getOutputPackage()
                + ".rest.support.impl")
                ._class(JMod.PUBLIC,
                        modelName + "RestSupportImpl",
                        ClassType.CLASS);
        supportImplClass._implements(supportDefinedClass);
        supportImplClass.annotate(Component.class);

        //inner: service field
        JFieldVar serviceField = supportImplClass.field(JMod.PROTECTED, serviceDefineClass, varName + "Service");
        serviceField.annotate(Autowired.class);

        // inner: list
        JMethod jMethod = supportImplClass.method(JMod.PUBLIC,
                codeModel.ref(Page.class).narrow(listViewClass),
                "list" + modelName + "s");
        jMethod.param(searchParamClass, "searchParam");
        // Calls the service's list method with the param. The param implements the search request
        // interface, so it is accepted as that type.
        JVar searchResultPage = jMethod.body()
                .decl(codeModel.ref(Page.class).narrow(modelClass),
                        varName + "Page",
                        JExpr.invoke(serviceField, "list" + modelName + "s")
                                .arg(JExpr.ref("searchParam")));

        // Builds a PageImpl from three parts: the model page's content mapped through the list
        // view's from, a PageRequest made from getStart and getLimit of the param, and the model
        // page's total. The method reference is a raw text expression, so "OrderListView::from"
        // must match the class created by generateListViewClass. The generated param declares no
        // getStart or getLimit, so they must come from an inherited search base type or from
        // Search fields named start and limit.
        JVar resultVar = jMethod.body()
                .decl(codeModel.ref(Page.class).narrow(listViewClass),
                        "result",
                        JExpr._new(codeModel.ref(PageImpl.class))
                                .arg(
                                        JExpr.invoke(searchResultPage, "getContent")
                                                .invoke("stream")
                                                .invoke("map")
                                                .arg(JExpr.ref(modelName + "ListView::from"))
                                                .invoke("collect")
                                                .arg(codeModel.ref(Collectors.class).staticInvoke("toList"))
                                )
                                .arg(
                                        JExpr._new(codeModel.ref(PageRequest.class))
                                                .arg(JExpr.invoke(JExpr.ref("searchParam"), "getStart"))
                                                .arg(JExpr.invoke(JExpr.ref("searchParam"), "getLimit"))
                                )
                                .arg(
                                        JExpr.invoke(searchResultPage, "getTotalElements")
                                )
                );

        jMethod.body()._return(resultVar);

        // inner : detail
        jMethod = supportImplClass.method(JMod.PUBLIC,
                detailViewClass,
                "get" + modelName);
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }
        // The service get returns whatever the repository found, and from returns null for a null
        // model. A missing id therefore yields a null view, not an exception.
        jMethod.body()._return(detailViewClass.staticInvoke("from")
                .arg(
                        serviceField.invoke("get" + modelName).arg(JExpr.ref("id"))));

        // inner : create
        jMethod = supportImplClass.method(JMod.PUBLIC,
                detailViewClass,
                "create" + modelName);
        jMethod.param(saveParamClass, "saveRequest");
        // The save param implements the save request interface, so it can be passed straight to
        // the service create. The returned model is converted to a detail view.
        jMethod.body()
                .decl(modelClass, "result", serviceField.invoke("create").arg(JExpr.ref("saveRequest")));
        jMethod.body()._return(
                detailViewClass.staticInvoke("from").arg(JExpr.ref("result")));

        // inner: update
        jMethod = supportImplClass.method(JMod.PUBLIC,
                void.class,
                "update" + modelName);
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }
        jMethod.param(saveParamClass, "saveRequest");
        // The service update returns the saved model, but the support method is void, so that
        // result is discarded.
        jMethod.body().add(serviceField.invoke("update")
                .arg(JExpr.ref("id"))
                .arg(JExpr.ref("saveRequest")));

        // inner: delete
        jMethod = supportImplClass.method(JMod.PUBLIC,
                void.class,
                "delete" + modelName);
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }
        jMethod.body().add(serviceField.invoke("delete").arg(JExpr.ref("id")));
    }

    private JDefinedClass generateSaveParamClass(JCodeModel codeModel,
                                                 SourceGeneratorExtension sourceGeneratorExtension,
                                                 List<Field> fields,
                                                 Map<Field, FieldSource> fieldsWithAnnotations,
                                                 String modelName,
                                                 JDefinedClass modelSaveRequestClass,
                                                 String saveParam,
                                                 SourceType save) throws JClassAlreadyExistsException {
        JDefinedClass saveParamClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".rest.support.param."
                + modelName
                + saveParam, ClassType.CLASS);
        saveParamClass._implements(modelSaveRequestClass);

        buildPojoClass(fields,
                fieldsWithAnnotations,
                (field, fieldSource) -> {
                    // The field itself is ignored. Only the annotation's declared source types
                    // decide whether the field takes part, through FieldSources.contains.
                    return FieldSources.contains(fieldSource, save);
                },
                saveParamClass,
                true);

        return saveParamClass;
    }

    private JDefinedClass generateSearchParamClass(ClassLoader classLoader,
                                                   JCodeModel codeModel,
                                                   SourceGeneratorExtension sourceGeneratorExtension,
                                                   List<Field> fields,
                                                   Map<Field, FieldSource> fieldsWithAnnotations,
                                                   String modelName,
                                                   JDefinedClass modelSearchRequestClass) throws JClassAlreadyExistsException {
        JDefinedClass searchParamClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".rest.support.param."
                + modelName
                + "SearchParam", ClassType.CLASS);

        // The base class is loaded by name from the model's class loader. Any failure is only
        // printed, and the class is then generated without a superclass, so the build continues.
        if (!StringUtils.isEmpty(sourceGeneratorExtension.getSearchBaseImplementation())) {
            try {
                Class clazz = classLoader.loadClass(sourceGeneratorExtension.getSearchBaseImplementation());
                searchParamClass._extends(codeModel.ref(clazz));
            } catch (Throwable e) {
                System.out.println("Load " + sourceGeneratorExtension.getSearchBaseImplementation() + " failed.");
            }
        }

        // Implementing the search request interface is what lets the support implementation hand
        // this param to the service list method.
        searchParamClass._implements(modelSearchRequestClass);

        buildPojoClass(fields,
                fieldsWithAnnotations,
                (field, fieldSource) -> {
                    return FieldSources.contains(fieldSource, SourceType.Search);
                },
                searchParamClass,
                true);

        return searchParamClass;
    }

    /**
     * Declares one getter per Save field. A reference field is exposed as a <name>Id getter typed
     * with the id type instead of the field's own type. Example: a reference field customer gives
     * getCustomerId() returning Integer or String, and a String title gives String getTitle(). The
     * moreFields entries are not declared here, so param classes carry getters beyond this
     * interface.
     */
    private JDefinedClass generateSaveRequestClass(JCodeModel codeModel,
                                                   SourceGeneratorExtension sourceGeneratorExtension,
                                                   List<Field> fields,
                                                   Map<Field, FieldSource> fieldsWithAnnotations,
                                                   String modelName) throws JClassAlreadyExistsException {
        JDefinedClass modelSaveRequestClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".model.request."
                + modelName
                + "SaveRequest", ClassType.INTERFACE);

        fields.forEach(field -> {
            // Never null for a listed field, because the list and the map were filled by the same
            // filtered callback.
            FieldSource fieldSource = fieldsWithAnnotations.get(field);
            if (FieldSources.contains(fieldSource, SourceType.Save)) {
                if (fieldSource.reference()) {
                    modelSaveRequestClass.method(JMod.PUBLIC,
                            sourceGeneratorExtension.isIntegerId() ?
                                    codeModel._ref(Integer.class) :
                                    codeModel._ref(String.class),
                            "get" + StringUtils.capitalize(field.getName()) + "Id");
                } else {
                    modelSaveRequestClass.method(JMod.PUBLIC,
                            field.getType(),
                            ("get" + StringUtils.capitalize(field.getName())));
                }
            }
        });

        return modelSaveRequestClass;
    }

    /**
     * Same as the save request interface but for Search fields. It may also extend a configured
     * base interface, which is how paging getters can reach the search types.
     */
    private JDefinedClass generateSearchRequestClass(ClassLoader classLoader,
                                                     JCodeModel codeModel,
                                                     SourceGeneratorExtension sourceGeneratorExtension,
                                                     List<Field> fields,
                                                     Map<Field, FieldSource> fieldsWithAnnotations,
                                                     String modelName) throws JClassAlreadyExistsException {
        JDefinedClass modelSearchRequestClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".model.request."
                + modelName
                + "SearchRequest", ClassType.INTERFACE);

        // The interface is loaded by name from the model's class loader. On any failure only a
        // message is printed, and the request interface is generated without that super-interface.
        if (!StringUtils.isEmpty(sourceGeneratorExtension.getSearchBaseInterface())) {
            try {
                Class clazz = classLoader.loadClass(sourceGeneratorExtension.getSearchBaseInterface());
                modelSearchRequestClass._extends(codeModel.ref(clazz));
            } catch (Throwable e) {
                System.out.println("Load " + sourceGeneratorExtension.getSearchBaseInterface() + " failed.");
            }
        }

        fields.forEach(field -> {
            FieldSource fieldSource = fieldsWithAnnotations.get(field);
            if (FieldSources.contains(fieldSource, SourceType.Search)) {
                if (fieldSource.reference()) {
                    modelSearchRequestClass.method(JMod.PUBLIC,
                            sourceGeneratorExtension.isIntegerId() ?
                                    codeModel._ref(Integer.class) :
                                    codeModel._ref(String.class),
                            "get" + StringUtils.capitalize(field.getName()) + "Id");
                } else {
                    modelSearchRequestClass.method(JMod.PUBLIC,
                            field.getType(),
                            ("get" + StringUtils.capitalize(field.getName())));
                }
            }
        });

        return modelSearchRequestClass;
    }


    /**
     * Defines <Model>ListView with a static from(Model) and one property per List field. Overrides
     * are off because views implement no interface.
     */
    private JDefinedClass generateListViewClass(JCodeModel codeModel,
                                                SourceGeneratorExtension sourceGeneratorExtension,
                                                List<Field> fields,
                                                Map<Field, FieldSource> fieldsWithAnnotations,
                                                String modelName,
                                                JClass modelClass) throws JClassAlreadyExistsException {
        JDefinedClass listViewClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".rest.support.view."
                + modelName
                + "ListView", ClassType.CLASS);


        generateViewFromMethod(codeModel, modelClass, listViewClass);


        buildPojoClass(fields,
                fieldsWithAnnotations,
                (field, fieldSource) -> {
                    return FieldSources.contains(fieldSource, SourceType.List);
                },
                listViewClass,
                false);

        return listViewClass;
    }

    /**
     * Same as the list view, but with the Detail fields. It is used for single-item responses and
     * for the results of create.
     */
    private JDefinedClass generateDetailViewClass(JCodeModel codeModel,
                                                  SourceGeneratorExtension sourceGeneratorExtension,
                                                  List<Field> fields, Map<Field, FieldSource> fieldsWithAnnotations,
                                                  String modelName,
                                                  JClass modelClass) throws JClassAlreadyExistsException {
        JDefinedClass detailViewClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".rest.support.view."
                + modelName
                + "DetailView", ClassType.CLASS);

        generateViewFromMethod(codeModel, modelClass, detailViewClass);


        buildPojoClass(fields,
                fieldsWithAnnotations,
                (field, fieldSource) -> {
                    return FieldSources.contains(fieldSource, SourceType.Detail);
                },
                detailViewClass,
                false);


        return detailViewClass;
    }

    /**
     * Adds a static from(Model) to a view class. It returns null for null input; otherwise it
     * creates a view and lets BeanUtils.copyProperties copy model properties onto view properties
     * with matching names and compatible types. A reference field's <name>Id view property is only
     * filled when the model itself has a property of that exact name. The view must keep a
     * no-argument constructor, which it has as long as no constructor is declared.
     */
    private void generateViewFromMethod(JCodeModel codeModel,
                                        JClass modelClass,
                                        JDefinedClass viewClass) {
        // building the from(Model) to XXXView
        JMethod staticFromMethod = viewClass.method(JMod.PUBLIC | JMod.STATIC,
                viewClass,
                "from");
        staticFromMethod.param(modelClass, "fromObj");
        staticFromMethod.body()._if(JExpr.ref("fromObj").eq(JExpr._null()))
                ._then()._return(JExpr._null());

        JVar resultVar = staticFromMethod.body().decl(viewClass, "result", JExpr._new(viewClass));
        staticFromMethod.body()
                .add(codeModel.ref(BeanUtils.class).staticInvoke("copyProperties")
                        .arg(JExpr.ref("fromObj"))
                        .arg(resultVar));
        staticFromMethod.body()
                ._return(resultVar);
    }


    private void generateControllerClass(JCodeModel codeModel,
                                         SourceGeneratorExtension sourceGeneratorExtension,
                                         String varName,
                                         String modelName,
                                         JDefinedClass supportDefinedClass,
                                         JDefinedClass listViewClass,
                                         JDefinedClass detailViewClass,
                                         JDefinedClass searchParamClass,
                                         JDefinedClass saveParamClass) throws JClassAlreadyExistsException {

        JDefinedClass controllerClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                        + ".rest.controller."
                        + modelName
                        + "RestController",
                ClassType.CLASS);

        controllerClass.annotate(RestController.class);
        // The class-level mapping prefixes every method path with /api.
        controllerClass.annotate(RequestMapping.class)
                .param("value", "/api");
        JFieldVar supportField = controllerClass.field(JMod.PROTECTED, supportDefinedClass, varName + "RestSupport");
        supportField.annotate(Autowired.class);

        JMethod listAllMethod = controllerClass.method(JMod.PUBLIC,
                codeModel.ref(Page.class).narrow(listViewClass),
                "listAll");
        listAllMethod.param(searchParamClass, "searchParam");
        listAllMethod.annotate(GetMapping.class)
                .param("value", "/" + varName + "s");
        listAllMethod.body()
                ._return(supportField.invoke("list" + modelName + "s")
                        .arg(JExpr.ref("searchParam")));

        JMethod getDetailMethod = controllerClass.method(JMod.PUBLIC, detailViewClass, "getDetail");

        if (sourceGeneratorExtension.isIntegerId()) {
            // Typed with the same id type as the support interface. @PathVariable("id") binds the
            // {id} segment of the route.
            getDetailMethod.param(Integer.class, "id")
                    .annotate(PathVariable.class)
                    .param("value", "id");
        } else {
            getDetailMethod.param(String.class, "id")
                    .annotate(PathVariable.class)
                    .param("value", "id");
        }
        getDetailMethod.annotate(GetMapping.class)
                .param("value", "/" + varName + "s/{id}");
        getDetailMethod.body()
                ._return(supportField.invoke("get" + modelName)
                        .arg(JExpr.ref("id")));

        JMethod createMethod = controllerClass.method(JMod.PUBLIC, detailViewClass, "create" + modelName);
        // The JSON body is deserialized into the save param through its no-argument constructor
        // and generated setters.
        createMethod.param(saveParamClass, "saveParam")
                .annotate(RequestBody.class);
        createMethod.annotate(PostMapping.class)
                .param("value", "/" + varName + "s");
        createMethod.body()
                ._return(supportField.invoke("create" + modelName)
                        .arg(JExpr.ref("saveParam")));

        JMethod updateMethod = controllerClass.method(JMod.PUBLIC, void.class, "update" + modelName);

        if (sourceGeneratorExtension.isIntegerId()) {
            updateMethod.param(Integer.class, "id")
                    .annotate(PathVariable.class)
                    .param("value", "id");
        } else {
            updateMethod.param(String.class, "id")
                    .annotate(PathVariable.class)
                    .param("value", "id");
        }
        updateMethod.param(saveParamClass, "saveParam")
                .annotate(RequestBody.class);
        updateMethod.annotate(PutMapping.class)
                .param("value", "/" + varName + "s/{id}");
        updateMethod.body()
                .add(supportField.invoke("update" + modelName)
                        .arg(JExpr.ref("id"))
                        .arg(JExpr.ref("saveParam")));

        JMethod deleteMethod = controllerClass.method(JMod.PUBLIC, void.class, "delete" + modelName);

        if (sourceGeneratorExtension.isIntegerId()) {
            deleteMethod.param(Integer.class, "id")
                    .annotate(PathVariable.class)
                    .param("value", "id");
        } else {
            deleteMethod.param(String.class, "id")
                    .annotate(PathVariable.class)
                    .param("value", "id");
        }
        deleteMethod.annotate(DeleteMapping.class)
                .param("value", "/" + varName + "s/{id}");
        deleteMethod.body()
                .add(supportField.invoke("delete" + modelName)
                        .arg(JExpr.ref("id")));
    }

    /**
     * Declares the model-level service interface, which takes the request interfaces and returns
     * models. Unlike the support layer, create, update and delete carry no model name. Only list
     * and get include it, for example listOrders and getOrder.
     */
    private JDefinedClass generateServiceDefinitionClass(JCodeModel codeModel,
                                                         SourceGeneratorExtension sourceGeneratorExtension,
                                                         String modelName,
                                                         JClass modelClass,
                                                         JDefinedClass modelSearchRequestClass,
                                                         JDefinedClass modelSaveRequestClass)
            throws JClassAlreadyExistsException, ClassNotFoundException {
        JDefinedClass serviceDefineClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".service."
                + modelName
                + "Service", ClassType.INTERFACE);

        // list
        JMethod jMethod = serviceDefineClass.method(JMod.PUBLIC,
                codeModel.ref(Page.class).narrow(modelClass),
                "list" + modelName + "s");

        jMethod.param(modelSearchRequestClass, "searchRequest");

        // detail
        jMethod = serviceDefineClass.method(JMod.PUBLIC,
                modelClass,
                "get" + modelName);
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }

        // create
        jMethod = serviceDefineClass.method(JMod.PUBLIC,
                modelClass,
                "create");
        jMethod.param(modelSaveRequestClass, "saveRequest");

        // update
        jMethod = serviceDefineClass.method(JMod.PUBLIC,
                modelClass,
                "update");
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }
        jMethod.param(modelSaveRequestClass, "saveRequest");


        // delete
        jMethod = serviceDefineClass.method(JMod.PUBLIC,
                void.class,
                "delete");
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }

        return serviceDefineClass;
    }

    private void generateServiceImplClass(JCodeModel codeModel,
                                          SourceGeneratorExtension sourceGeneratorExtension,
                                          JDefinedClass serviceDefineClass,
                                          String varName,
                                          String modelName,
                                          JClass modelClass,
                                          JDefinedClass notFoundExceptionClass,
                                          JDefinedClass repositoryDefineClass,
                                          JDefinedClass modelSearchRequestClass,
                                          JDefinedClass modelSaveRequestClass) throws JClassAlreadyExistsException,
            ClassNotFoundException {
        JDefinedClass serviceImplClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                        + ".service.impl"
                        + "."
                        + modelName
                        + "ServiceImpl",
                ClassType.CLASS);
        serviceImplClass._implements(serviceDefineClass);
        serviceImplClass.annotate(Service.class);

        JFieldVar repoField = serviceImplClass.field(JMod.PROTECTED, repositoryDefineClass, varName + "Repository");
        repoField.annotate(Autowired.class);

        // list
        JMethod jMethod = serviceImplClass.method(JMod.PUBLIC,
                codeModel.ref(Page.class).narrow(modelClass),
                "list" + modelName + "s");

        jMethod.param(modelSearchRequestClass, "searchRequest");
        jMethod.body()._return(repoField.invoke("search").arg(JExpr.ref("searchRequest")));

        // detail
        jMethod = serviceImplClass.method(JMod.PUBLIC,
                modelClass,
                "get" + modelName);

        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }

        JVar getResultVar = jMethod.body()
                .decl(modelClass, "result", repoField.invoke("findOne").arg(JExpr.ref("id")));
        jMethod.body()._return(getResultVar);

        // create
        jMethod = serviceImplClass.method(JMod.PUBLIC,
                modelClass,
                "create");
        jMethod.param(modelSaveRequestClass, "saveRequest");
        // The generated new expression requires the model to have an accessible no-argument
        // constructor.
        JVar modelToSaveVar = jMethod.body()
                .decl(modelClass, "result", JExpr._new(modelClass));
        // Copies save request getters onto model setters by property name. A reference id property
        // only lands on a model property with that exact name.
        jMethod.body()
                .add(codeModel.ref(BeanUtils.class).staticInvoke("copyProperties")
                        .arg(JExpr.ref("saveRequest"))
                        .arg(modelToSaveVar));

        jMethod.body()._return(repoField.invoke("save").arg(modelToSaveVar));

        // update
        jMethod = serviceImplClass.method(JMod.PUBLIC,
                modelClass,
                "update");
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }
        jMethod.param(modelSaveRequestClass, "saveRequest");
        JVar getForUpdateVar = jMethod.body()
                .decl(modelClass,
                        "result",
                        repoField.invoke("findOne").arg(JExpr.ref("id")));

        // The null check runs before copying. The not-found exception is built with its
        // no-argument constructor, so it carries no message.
        jMethod.body()._if(getForUpdateVar.eq(JExpr._null()))
                ._then()
                ._throw(JExpr._new(notFoundExceptionClass));

        jMethod.body()
                .add(codeModel.ref(BeanUtils.class).staticInvoke("copyProperties")
                        .arg(JExpr.ref("saveRequest"))
                        .arg(getForUpdateVar));

        jMethod.body()._return(repoField.invoke("save").arg(getForUpdateVar));


        // delete
        jMethod = serviceImplClass.method(JMod.PUBLIC,
                void.class,
                "delete");
        if (sourceGeneratorExtension.isIntegerId()) {
            jMethod.param(codeModel.parseType("Integer"), "id");
        } else {
            jMethod.param(codeModel.parseType("String"), "id");
        }
        jMethod.body().add(repoField.invoke("delete").arg(JExpr.ref("id")));

    }

    private JDefinedClass generateRepositoryClass(JCodeModel codeModel,
                                                  SourceGeneratorExtension sourceGeneratorExtension,
                                                  String modelName,
                                                  JClass modelClass,
                                                  JClass searchRequestClass) throws JClassAlreadyExistsException {

        JDefinedClass customRepositoryDefineClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".repository.custom."
                + modelName
                + "RepositoryCustom", ClassType.INTERFACE);

        customRepositoryDefineClass.method(JMod.PUBLIC,
                codeModel.ref(Page.class).narrow(modelClass),
                "search")
                .param(searchRequestClass, "searchRequest");

        JDefinedClass customRepositoryImplClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".repository.custom.impl."
                + modelName
                + "RepositoryImpl", ClassType.CLASS);
        customRepositoryImplClass._implements(customRepositoryDefineClass);
        customRepositoryImplClass.annotate(Repository.class);

        JFieldVar mongoTemplateFieldVar = customRepositoryImplClass.field(JMod.PROTECTED,
                MongoTemplate.class,
                "mongoTemplate");
        mongoTemplateFieldVar.annotate(Autowired.class);

        JMethod searchMethod = customRepositoryImplClass.method(JMod.PUBLIC,
                codeModel.ref(Page.class).narrow(modelClass),
                "search");
        searchMethod.param(searchRequestClass, "searchRequest");
        searchMethod.body()._return(JExpr._null());


        JDefinedClass repositoryDefineClass = codeModel._class(sourceGeneratorExtension.getOutputPackage()
                + ".repository."
                + modelName
                + "Repository", ClassType.INTERFACE);
        // On an interface, each _extends call adds another super-interface, so the repository ends
        // up extending both the custom interface and the paging repository.
        repositoryDefineClass._extends(customRepositoryDefineClass);

        JClass pagingAndSortingRepositoryRef = codeModel.ref(PagingAndSortingRepository.class);
        // The id type argument must match the id type used by the service's get, update and
        // delete. Those methods pass their id straight to repository methods typed with this
        // argument.
        if (sourceGeneratorExtension.isIntegerId()) {
            pagingAndSortingRepositoryRef = pagingAndSortingRepositoryRef.narrow(modelClass,
                    codeModel.ref(Integer.class));
        } else {
            pagingAndSortingRepositoryRef = pagingAndSortingRepositoryRef.narrow(modelClass,
                    codeModel.ref(String.class));
        }
        repositoryDefineClass._extends(pagingAndSortingRepositoryRef);

        return repositoryDefineClass;
    }


    private void buildPojoClass(List<Field> fields,
                                Map<Field, FieldSource> fieldsWithAnnotations,
                                BiPredicate<Field, FieldSource> predicate,
                                JDefinedClass targetClass,
                                boolean addOverride) {
        // Looks up the same "sourceGenerator" extension as generate(), so the id type here matches
        // the one used for the request interfaces and the routes.
        Class idType = ((SourceGeneratorExtension) getProject().getExtensions()
                .findByName("sourceGenerator")).isIntegerId() ? Integer.class : String.class;
        fields.stream().forEach(field -> {
            FieldSource fieldSource = fieldsWithAnnotations.get(field);
            // Returning from the lambda only skips this field; iteration continues with the next
            // one.
            if (!predicate.test(field, fieldSource)) {
                return;
            }

            // Example: a reference field customer yields a protected customerId field of the id
            // type, getCustomerId() and setCustomerId(customerId). These match the getter the
            // request interfaces declare for reference fields.
            if (fieldSource.reference()) {
                //write field-id
                JFieldVar jFieldVar = targetClass.field(JMod.PROTECTED, idType, field.getName() + "Id");
                JMethod getter = targetClass.method(JMod.PUBLIC, idType, "get" + StringUtils.capitalize(field.getName()) + "Id");
                // @Override is applied only to this id getter and to plain getters. The request
                // interfaces declare no getters for moreFields entries, so those getters never get
                // it.
                if (addOverride)
                    getter.annotate(Override.class);
                getter.body()._return(JExpr._this().ref(jFieldVar));

                JMethod fieldSetter = targetClass.method(JMod.PUBLIC,
                        void.class,
                        "set" + StringUtils.capitalize(field.getName()) + "Id");
                fieldSetter.param(idType, field.getName() + "Id");


                fieldSetter.body()
                        .assign(JExpr._this().ref(jFieldVar),
                                JExpr.ref(field.getName() + "Id"));

                if (fieldSource.moreFields() != null && fieldSource.moreFields().length > 0) {
                    // Example: an entry with value "name" and type String on field customer gives
                    // a protected String customerName, getCustomerName() and
                    // setCustomerName(customerName). An empty moreFields adds nothing beyond the
                    // id property.
                    for (FieldDesc fieldDesc : fieldSource.moreFields()) {
                        //write the extra referenced fields
                        JFieldVar moreFieldVar = targetClass.field(JMod.PROTECTED,
                                fieldDesc.type(),
                                field.getName() + StringUtils.capitalize(fieldDesc.value()));
                        targetClass.method(JMod.PUBLIC,
                                fieldDesc.type(),
                                "get" + StringUtils.capitalize(field.getName()) + StringUtils.capitalize(fieldDesc.value()))
                                .body()
                                ._return(JExpr._this().ref(moreFieldVar));

                        JMethod moreFieldSetter = targetClass.method(JMod.PUBLIC,
                                void.class,
                                "set" + StringUtils.capitalize(field.getName()) + StringUtils.capitalize(fieldDesc.value()));
                        moreFieldSetter.param(fieldDesc.type(), field.getName() + StringUtils.capitalize(fieldDesc.value()));

                        moreFieldSetter.body()
                                .assign(JExpr._this().ref(moreFieldVar),
                                        JExpr.ref(field.getName() + StringUtils.capitalize(fieldDesc.value())));
                    }
                }
            } else {
                // getType returns the erased class, so a generic model field such as a list of
                // strings becomes a raw list property here.
                JFieldVar jFieldVar = targetClass.field(JMod.PROTECTED, field.getType(), field.getName());
                JMethod getter = targetClass.method(JMod.PUBLIC, field.getType(), "get" + StringUtils.capitalize(field.getName()));
                if (addOverride)
                    getter.annotate(Override.class);
                getter.body()._return(JExpr._this().ref(jFieldVar));

                JMethod fieldSetter = targetClass.method(JMod.PUBLIC,
                        void.class,
                        "set" + StringUtils.capitalize(field.getName()));
                fieldSetter.param(field.getType(), field.getName());


                // The parameter has the same name as the field, so the assignment goes through
                // this. to reach the field rather than the parameter.
                fieldSetter.body()
                        .assign(JExpr._this().ref(field.getName()),
                                JExpr.ref(field.getName()));
            }
        });
    }

}
