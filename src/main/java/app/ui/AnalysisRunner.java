/*
 * Forwards scan, check and report requests to one Analyzer built from the page context and the
 * default registry.
 */
package app.ui;

class AnalysisRunner {
  private final Analyzer analysis;

  AnalysisRunner(PageContext context) {
    this.analysis = new Analyzer(context, StoreFacade.getDefaultRegistry());
    // Summary mode is set once here, before any run method can use the analyzer.
    analysis.enableSummary();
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
