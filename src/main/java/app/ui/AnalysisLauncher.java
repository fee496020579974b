/*
 * Forwards scan, check and report requests to one Analyzer built from the page context and the
 * default registry.
 */
package app.ui;

class AnalysisLauncher {
  private final Analyzer analysis;

  AnalysisLauncher(PageContext context) {
    this.analysis = new Analyzer(context, StoreFacade.getDefaultRegistry());
    // Detail mode is set once here, before any run method can use the analyzer.
    analysis.enableDetails();
  }
  void runScan() {
	    analysis.writeTree();
  }
  void runCheck() {
    analysis.writeDetailed();
  }
  
  void runReport() {
	    analysis.writeReport();
  }  
}
