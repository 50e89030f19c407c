/*
 * Registers the "sourceGenerator" settings extension and the "generateSource" task on a project
 * that already uses the Java plugin, then wires task order so build needs generateSource and
 * generateSource needs compileJava.
 */
package in.cyvadex.boilerplate.gradle.plugin;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.plugins.JavaPlugin;

public class SourceGeneratorPlugin implements Plugin<Project> {

    @Override
    public void apply(Project project) {

        //1.java plugin
        if (project.getPlugins()
                   .withType(JavaPlugin.class)
                   .isEmpty()) {
            // The check only sees plugins applied before this one, so the Java plugin must be
            // applied first.
            throw new RuntimeException("The java plugin is required.");
        }

        //2.create extensions.
        project.getExtensions().create("sourceGenerator", SourceGeneratorExtension.class);

        //3.create task.
        Task generateSourceTask = project.getTasks()
                                         .create("generateSource", SourceGeneratorTask.class);

        Task compileJavaTask = project.getTasks()
                                      .getByName("compileJava");

        // build generates the sources too
        project.getTasks()
               .getByName("build")
               .dependsOn(generateSourceTask);

        // Gives the order compileJava, then generateSource, then build.
        generateSourceTask.dependsOn(compileJavaTask);
    }

}
