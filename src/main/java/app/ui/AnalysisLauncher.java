package app.ui;

class AnalysisLauncher {
  private final TreeReportWriter2 analysis;

  AnalysisLauncher(PageContext context) {
    this.analysis = new TreeReportWriter2(context, CatalogLoader.getDefaultRegistry());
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
