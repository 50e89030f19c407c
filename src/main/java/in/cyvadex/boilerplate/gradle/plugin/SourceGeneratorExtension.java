package in.cyvadex.boilerplate.gradle.plugin;

/**
 * Holds the settings from the build script's sourceGenerator block. Gradle creates it through
 * extensions.create with no arguments, so it must keep a constructor that takes none.
 */
public class SourceGeneratorExtension {

    /**
     * The package name for pojo
     */
    private String inputPackage;

    /**
     * The package name for generated source
     */
    private String outputPackage;

    /**
     * The class which used as base pojo
     */
    private String searchBaseInterface;

    /**
     * The class which used as base pojo
     */
    private String searchBaseImplementation;

    /**
     * Force use *Integer* as id type. default is String
     */
    private boolean integerId = false;

    /**
     * Force clean the output directory before generate code. default is false.
     */
    private boolean alwaysClean = false;

    /**
     * The package and class name settings have no default and stay null until the build script
     * assigns them.
     */
    public String getInputPackage() {
        return inputPackage;
    }

    public void setInputPackage(String inputPackage) {
        this.inputPackage = inputPackage;
    }

    public String getOutputPackage() {
        return outputPackage;
    }

    public void setOutputPackage(String outputPackage) {
        this.outputPackage = outputPackage;
    }

    public String getSearchBaseInterface() {
        return searchBaseInterface;
    }

    public void setSearchBaseInterface(String searchBaseInterface) {
        this.searchBaseInterface = searchBaseInterface;
    }

    public String getSearchBaseImplementation() {
        return searchBaseImplementation;
    }

    public void setSearchBaseImplementation(String searchBaseImplementation) {
        this.searchBaseImplementation = searchBaseImplementation;
    }

    /**
     * Both flags are false when the build script leaves them out.
     */
    public boolean isIntegerId() {
        return integerId;
    }

    public void setIntegerId(boolean integerId) {
        this.integerId = integerId;
    }

    public boolean isAlwaysClean() {
        return alwaysClean;
    }

    public void setAlwaysClean(boolean alwaysClean) {
        this.alwaysClean = alwaysClean;
    }
}
