package app.ui;

class AnalysisRunner {
  private final TreeReportWriter2 analysis;

  AnalysisRunner(PageContext context) {
    this.analysis = new TreeReportWriter2(context, CatalogLoader.getDefaultRegistry());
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
