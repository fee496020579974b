package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Settings panel that shows the available options as a tree of radio buttons and check boxes.
 */

public class SettingsPanel extends JPanel{

   private final static String[] strings;
   private final String letterChoices = strings[33];

   private final Session session;

   private JTree tree;

// Which option groups are shown

   private boolean showModeOptions;
   private boolean showLayoutOptions;
   private boolean showSplitOptions;
   private boolean showStyleOptions;
   private boolean showToggleOptions;
   private boolean showShadowOptions;
   private boolean showPositionOptions;
   private boolean showSizeOptions;
   private boolean showAlignOptions;
   private boolean showWeightOptions;
   private boolean showNumberOptions;
   private boolean showOrderOptions;
   private boolean showItemChecks;
   private boolean showMarkCheck;
   private boolean showRowOptions;
   private boolean showSourceOptions;
   private boolean showLetterOptions;
   private boolean showDigitOptions;
   private boolean showKindOptions;
   private boolean showCaseOptions;
   private boolean showRegionOptions;

// Option buttons and check boxes

   private JRadioButton modeOne;
   private JRadioButton modeTwo;
   private JRadioButton modeThree;

   private JRadioButton layoutOne;
   private JRadioButton layoutTwo;
   private JRadioButton layoutThree;
   private JRadioButton layoutFour;
   private JRadioButton layoutFive;

   private JRadioButton splitOne;
   private JRadioButton splitTwo;

   private JRadioButton styleOne;
   private JRadioButton styleTwo;
   private JRadioButton styleThree;

   private JRadioButton toggleOn;
   private JRadioButton toggleOff;

   private JRadioButton shadowOff;
   private JRadioButton shadowOn;

   private JRadioButton posStart;
   private JRadioButton posEnd;

   private JRadioButton sizeSmall;
   private JRadioButton sizeLarge;

   private JRadioButton alignLeft;
   private JRadioButton alignRight;

   private JRadioButton weightLight;
   private JRadioButton weightHeavy;

   private JRadioButton numberFive;
   private JRadioButton numberSix;

   private JRadioButton orderFirst;
   private JRadioButton orderSecond;

   private JRadioButton sourceOne;
   private JRadioButton sourceTwo;

   private JRadioButton[] letterBoxes;
   private JRadioButton[] digitBoxes;

   private final Map<String,JCheckBox> itemChecks;
   private JCheckBox markCheck;
   private JRadioButton kindOne;
   private JRadioButton kindTwo;

   private JRadioButton caseUpper;
   private JRadioButton caseLower;
   private JRadioButton regionOne;
   private JRadioButton regionTwo;
   private JRadioButton regionThree;

//	 	Constructors

 /**
  * Creates the panel with the default option groups for the current edition
  * @param session current session
  */

   public SettingsPanel(Session session ) {
   	
   	super(new FlowLayout(FlowLayout.LEFT));

// Initialize display options

    itemChecks = new HashMap<>( );
    setBackground( Color.WHITE );
    this.session = session;
    
   	showModeOptions = true;
   	showSplitOptions = true;
   	showLayoutOptions = true;
   	showStyleOptions = true;
   	showToggleOptions = true;
   	showShadowOptions = true;
   	showPositionOptions = true;
   	showSizeOptions = true;
   	showAlignOptions = true;
   	showWeightOptions = true;
   	showNumberOptions = StoreFacade.containsPrefixedPlugin();

   	showOrderOptions = true;
   	showItemChecks = true;
   	showMarkCheck = true;
   	showRowOptions = true;
   	showSourceOptions = true;
   	showLetterOptions = true;
       showDigitOptions = Dates.isExpired( 2022 );

   	showKindOptions = true;
   	showCaseOptions = true;
   	showRegionOptions = true;
   	
   	if( Edition.isEnterprise( )) {
   		showModeOptions = false;
         showSplitOptions = false;
         showLayoutOptions = false;
   		showStyleOptions = false;
   		showToggleOptions = false;
   		showShadowOptions = false;
   	   showPositionOptions = false;
   	   showSizeOptions = false;
   	   showAlignOptions = false;
   	   showWeightOptions = false;
         showMarkCheck = false;
         showSourceOptions = false;
   		showLetterOptions = true;
   		showDigitOptions = Dates.isExpired( 2022 );
      	}

   	if( Edition.isPlus( )) {
   		showMarkCheck = false;
         showShadowOptions = false;
         showRowOptions = false;
         showKindOptions = false;
         showLetterOptions = true;
   		showDigitOptions = Dates.isExpired( 2022 );
      	}

   	buildTree( );
   	
   } 
   

 /**
  * Creates the panel showing only the option groups named in folderList
  * @param session current session
  * @param folderList names of the option groups to show
  */

   public SettingsPanel( Session session, final String...folderList)	{
      super(new FlowLayout(FlowLayout.LEFT));
      Messages[] instMessages = WindowHelper.loadTexts( );
      itemChecks = new HashMap<>( );
      
      this.session = session;

// Initialize display options

      for( final String folder:folderList	)	{		
   		showModeOptions = showModeOptions | folder.equals( strings[55] );
   		showLayoutOptions = showLayoutOptions | folder.equals( strings[89] );
   		showSplitOptions = showSplitOptions | folder.equals( strings[3] );
   		showStyleOptions = showStyleOptions | folder.equals( strings[86] );
   		showToggleOptions = showToggleOptions | folder.equals( strings[19] );
   		showShadowOptions = showShadowOptions | folder.equals( strings[80] );
   		showPositionOptions = showPositionOptions | folder.equals( strings[18] );
   		showSizeOptions = showSizeOptions | folder.equals( strings[63] );
   		showAlignOptions = showAlignOptions | folder.equals( strings[31] );
   		showWeightOptions = showWeightOptions | folder.equals( strings[42] );
   		showNumberOptions = showNumberOptions | folder.equals( strings[5] );
   		showOrderOptions = showOrderOptions | folder.equals( strings[34] );
   		showItemChecks = showItemChecks | folder.equals( strings[71] );
   		showMarkCheck = showMarkCheck | folder.equals( strings[72] );
         showRowOptions = showRowOptions | folder.equals( strings[69] );
   		showSourceOptions = showSourceOptions | folder.equalsIgnoreCase( strings[29] );
   		showLetterOptions = showLetterOptions | folder.equalsIgnoreCase( strings[2] );
   		showDigitOptions = showDigitOptions | folder.equalsIgnoreCase( strings[44] );
   		showCaseOptions = showCaseOptions | folder.equalsIgnoreCase( strings[76] );
   		showRegionOptions = showRegionOptions | folder.equalsIgnoreCase( strings[7] );
   		showKindOptions = showKindOptions | folder.equalsIgnoreCase( strings[53]);

         if( instMessages == null ) return;
      	}  
      
      buildTree( );
   } 
   


  /**
   * Build tree for selecting Settings panel
   */

   private void buildTree( ) {

   	boolean demoEdition = Edition.isUnlicensed( );
      Messages[] instMessages = WindowHelper.loadTexts( );

      setBackground( Color.WHITE );
      DefaultMutableTreeNode branch;
      DefaultMutableTreeNode leaf;
      DefaultMutableTreeNode newSettings = new DefaultMutableTreeNode( Messages.getText( strings[84]) );
      int version = Messages.getVersionCode( );
      String format2 = Messages2.format( strings[66], (version/100), (version%100) );
      leaf = new DefaultMutableTreeNode(   format2 );
      	
   	newSettings.add( leaf );
      Mode prefs = session.getPluginHost( );

// Mode options

      if( showModeOptions ) {

	      modeOne = new JRadioButton(String.format( 
					strings[17], 
					Messages.getText( strings[15]), 
					Messages.getText( strings[47] ) )
				);
	
	      modeTwo = new JRadioButton(String.format( 
	    		strings[38], 
	    		Messages.getText( strings[10]), 
	    		Messages.getText( strings[57] ) )
	    	);
	      
	      modeThree = new JRadioButton( String.format( 
	    		strings[11], 
	    		Messages.getText( strings[10]), 
	    		Messages.getText( strings[8] ), 
	    		Messages.getText( strings[59] ) ) 
	    	);

	      modeOne.setBackground( Color.WHITE );
	      modeTwo.setBackground( Color.WHITE );
	      modeThree.setBackground( Color.WHITE );

	      ButtonGroup modeGroup = new ButtonGroup( );
	      modeGroup.add( modeOne );
	      modeGroup.add( modeTwo );
	      modeGroup.add( modeThree );
	
	      modeSelection: {
	      if( prefs.getMode()==2 ) {
	      	modeThree.setSelected( true );
	      	if( instMessages != null ) break modeSelection;
	      	}
	      
	      if( prefs.getMode()==1 ) {
	   		modeTwo.setSelected( true );
	        	if( instMessages == null ) {
	        		modeOne.setSelected( true );
	        		}
	   		}
	      
	      else modeOne.setSelected( true );
	      }

	      branch = new DefaultMutableTreeNode( Messages.getText( strings[12]) );
	      newSettings.add( branch );
	
	      branch.add( new DefaultMutableTreeNode( modeOne ) );
	      branch.add( new DefaultMutableTreeNode( modeTwo ) );
	      branch.add( new DefaultMutableTreeNode( modeThree ) );
	      
	/** Unlicensed version */
	
	      if( demoEdition ) {
	      	modeOne.setEnabled( false );
	      	modeTwo.setEnabled( false );
	      	modeThree.setEnabled( false );
	      }	
	   }

//	Layout options

      if( showLayoutOptions ) {

	      layoutOne = new JRadioButton(Messages.getText( strings[79]) );
	      layoutTwo = new JRadioButton(Messages.getText( strings[9]) );
	      layoutThree = new JRadioButton(Messages.getText( strings[67]) );
	      layoutFour = new JRadioButton(Messages.getText( strings[46]) );
	      layoutFive = new JRadioButton( strings[85] );

	      layoutOne.setBackground( Color.WHITE );
	      layoutTwo.setBackground( Color.WHITE );
	      layoutThree.setBackground( Color.WHITE );
	      layoutFour.setBackground( Color.WHITE );
	      layoutFive.setBackground( Color.WHITE );

	      ButtonGroup layoutGroup = new ButtonGroup( );
	      layoutGroup.add( layoutOne );
	      layoutGroup.add( layoutTwo );
	      layoutGroup.add( layoutThree );
	      layoutGroup.add( layoutFour );
	      layoutGroup.add( layoutFive );

	      int layout = prefs.getLayout();
	      layoutOne.setSelected( layout==0 );
	      layoutTwo.setSelected( layout==1 );
	      layoutThree.setSelected( layout==3 );
	      layoutFour.setSelected( layout==4 );
	      layoutFive.setSelected( layout==2 );

	      branch = new DefaultMutableTreeNode( Messages.getText( strings[13]) );
	      newSettings.add( branch );
	
	      branch.add( new DefaultMutableTreeNode( layoutOne ) );
	      branch.add( new DefaultMutableTreeNode( layoutTwo ) );
	      branch.add( new DefaultMutableTreeNode( layoutThree ) );
	      branch.add( new DefaultMutableTreeNode( layoutFour ) );
	      branch.add( new DefaultMutableTreeNode( layoutFive ) );
   	}

 // Split options

      if( showSplitOptions ) {
 
	     splitOne = new JRadioButton(Messages.getText( strings[4]) );
	     splitTwo = new JRadioButton(Messages.getText( strings[83]) );

	      splitOne.setBackground( Color.WHITE );
	      splitTwo.setBackground( Color.WHITE );

	      ButtonGroup splitGroup = new ButtonGroup( );
	      splitGroup.add( splitOne );
	      splitGroup.add( splitTwo );

	      int split = prefs.getSplit();
	      splitOne.setSelected( split==0 );
	      splitTwo.setSelected( split==1 );

	      branch = new DefaultMutableTreeNode( Messages.getText( strings[90]) );
	      newSettings.add( branch );

	      branch.add( new DefaultMutableTreeNode( splitOne ) );
	      branch.add( new DefaultMutableTreeNode( splitTwo ) );
   	}

// Style options

      if( showStyleOptions ) {
 
	     styleOne = new JRadioButton(Messages.getText( strings[88]) );
	     styleTwo = new JRadioButton(Messages.getText( strings[48]) );
	     styleThree = new JRadioButton(Messages.getText( strings[0]) );

	      styleOne.setBackground( Color.WHITE );
	      styleTwo.setBackground( Color.WHITE );
	      styleThree.setBackground( Color.WHITE );

	      ButtonGroup layoutGroup = new ButtonGroup( );
	      layoutGroup.add( styleOne );
	      layoutGroup.add( styleTwo );
	      layoutGroup.add( styleThree );

	      styleOne.setSelected( prefs.isStyleOne());
	      styleTwo.setSelected( prefs.isStyleTwo());
	      styleThree.setSelected( prefs.isStyleThree());

	      branch = new DefaultMutableTreeNode( Messages.getText( strings[77]) );
	      newSettings.add( branch );

	      branch.add( new DefaultMutableTreeNode( styleOne ) );
	      branch.add( new DefaultMutableTreeNode( styleTwo ) );
	      branch.add( new DefaultMutableTreeNode( styleThree ) );

	/** Unlicensed version */
	      
	      if( demoEdition ) {
	      	styleOne.setEnabled( false );
	      	styleTwo.setEnabled( false );
	      	styleThree.setEnabled( false );
	      	}
         }  

// Order options

      if( showOrderOptions ) {
 
	     orderFirst = new JRadioButton(Messages.getText( strings[61]) );
	     orderSecond = new JRadioButton(Messages.getText( strings[73]) );

	      orderFirst.setBackground( Color.WHITE );
	      orderSecond.setBackground( Color.WHITE );

	      ButtonGroup orderGroup = new ButtonGroup( );
	      orderGroup.add( orderFirst );
	      orderGroup.add( orderSecond );

	      int order = prefs.getOrder();
	      orderFirst.setSelected( order==0 );
	      orderSecond.setSelected( order==1 );

	      branch = new DefaultMutableTreeNode( Messages.getText( strings[34]) );
	      newSettings.add( branch );

	      branch.add( new DefaultMutableTreeNode( orderFirst ) );
	      branch.add( new DefaultMutableTreeNode( orderSecond ) );
   		}  

  // One check box per profile

      if( showItemChecks ) {
		  
	      branch = new DefaultMutableTreeNode( Messages.getText( strings[94]) ); 
	      newSettings.add( branch );
			for( Person person : session.getProfiles().getPeople() ) {
				JCheckBox itemBox = new JCheckBox(person.toString( ) );
				itemBox.setBackground( Color.WHITE );
				itemBox.setSelected( prefs.isItemChecked( person.getFirstName( ) ) );
				itemChecks.put( person.getFirstName( ), itemBox );
				branch.add( new DefaultMutableTreeNode( itemBox ) );
  		      
  		     if( instMessages == null ) {
  		   		break;
  		  		}	      
  	}
      }

 //	The remaining option groups are collected under one branch

      DefaultMutableTreeNode moreSettings = new DefaultMutableTreeNode( Messages.getText( strings[81]) ); 

// Letter options

		if( showLetterOptions ) {
			
			letterBoxes = new JRadioButton[strings[33].length( )];
			
		    final ButtonGroup letterGroup = new ButtonGroup( );
		    
			branch = new DefaultMutableTreeNode( strings[74] ); 
			moreSettings.add( branch );
			
			for( int i = 0; i < letterBoxes.length; i++ ) {
				char c = strings[33].charAt( i );
				
				letterBoxes[i] = new JRadioButton( 
				    c == '\t' ?
				       strings[16]:
				       String.valueOf( c ) );
				
				letterBoxes[i].setBackground( Color.WHITE );
				letterGroup.add( letterBoxes[i] );
				
				if( prefs.getSelectedLetter() == c) {
					letterBoxes[i].setSelected( true );
				}

				/** Unlicensed version */
				 if( demoEdition ) {
					 letterBoxes[i].setSelected( false );
				}	

			branch.add( new DefaultMutableTreeNode( letterBoxes[i] ) );
								
			if( instMessages == null ) {
				break;
			}
			}
		}

// Source options
      
      if( showSourceOptions ) {

		      sourceOne = new JRadioButton(Messages.getString( strings[51] ) );
		      sourceTwo = new JRadioButton(Messages.getString( strings[62] ) );

		      sourceOne.setBackground( Color.WHITE );
		      sourceTwo.setBackground( Color.WHITE );

		      ButtonGroup sourceGroup = new ButtonGroup( );
		      sourceGroup.add( sourceOne );
		      sourceGroup.add( sourceTwo );
		      
		      sourceSelection: {
		      if( prefs.getSource()==1 ) {
		         sourceOne.setSelected( true );
		      	if( instMessages != null ) {
		      		break sourceSelection;
		     			}
		      	}
		   
		      if( prefs.getSource()==2 ) {
		   		sourceTwo.setSelected( true );
		      	}
		      }

		      branch = new DefaultMutableTreeNode( Messages.getText( strings[58]) );
		      moreSettings.add( branch );
		
		      branch.add( new DefaultMutableTreeNode( sourceOne ) );
		      branch.add( new DefaultMutableTreeNode( sourceTwo ) );
		      
          /** Unlicensed version */
	      
	      if( demoEdition ) {
	      	sourceOne.setEnabled( false );
	      	sourceTwo.setEnabled( false );
	      	}
	   		}

//	Position options

       if( showPositionOptions ) {
 
 	      posStart = new JRadioButton(Messages.getText( strings[28]) );
 	      posEnd = new JRadioButton(Messages.getText( strings[64]) );

 	      posStart.setBackground( Color.WHITE );
 	      posEnd.setBackground( Color.WHITE );

 	      ButtonGroup positionGroup = new ButtonGroup( );
 	      positionGroup.add( posStart );
 	      positionGroup.add( posEnd );

 	      int position = prefs.getPosition();
 	      posStart.setSelected( position==0 );
 	      posEnd.setSelected( position==1 );

 	      branch = new DefaultMutableTreeNode( Messages.getText( strings[24]) );
 	      moreSettings.add( branch );
 	
 	      branch.add( new DefaultMutableTreeNode( posStart ) );
 	      branch.add( new DefaultMutableTreeNode( posEnd ) );
          
   /** Unlicensed version */
   
   if( demoEdition ) {
   	posStart.setEnabled( false );
   	posEnd.setEnabled( false );
   	}
   	} 
 
// 	Size options

       if( showSizeOptions ) {

 	      sizeSmall = new JRadioButton(Messages.getText( strings[22]) );
 	      sizeLarge = new JRadioButton(Messages.getText( strings[68]) );

 	      sizeSmall.setBackground( Color.WHITE );
 	      sizeLarge.setBackground( Color.WHITE );

 	      ButtonGroup sizeGroup = new ButtonGroup( );
 	      sizeGroup.add( sizeSmall );
 	      sizeGroup.add( sizeLarge );

 	      int size = prefs.getSize();
 	      sizeSmall.setSelected( size==0 );
 	      sizeLarge.setSelected( size == 1 );

 	      branch = new DefaultMutableTreeNode( Messages2.format( strings[6],
    		Messages.getText( strings[41]), 
    		Messages.getText( strings[18] ) )  );
 	      moreSettings.add( branch );
 	
 	      branch.add( new DefaultMutableTreeNode( sizeSmall ) );
 	      branch.add( new DefaultMutableTreeNode( sizeLarge ) );

/** Unlicensed version */  

         if( demoEdition ) {
        	sizeSmall.setEnabled( false );
            sizeLarge.setEnabled( false );
        	}	
 	   	} 
        
// 	Case options

       if( showCaseOptions ) {

 	      caseUpper = new JRadioButton(Messages.getText( strings[43]) );
 	      caseLower = new JRadioButton(Messages.getText( strings[36]) );

 	     caseUpper.setBackground( Color.WHITE );
 	     caseLower.setBackground( Color.WHITE );

 	      ButtonGroup caseGroup = new ButtonGroup( );
 	      caseGroup.add( caseUpper );
 	      caseGroup.add( caseLower );

 	      caseSelection: {
 	      if( prefs.getCase()==0 ) {
 	    	  caseUpper.setSelected( true );
 	    	  if( instMessages != null ) {
 	    		  break caseSelection;
 	   			}
 	    	}
 	   
 	      if( prefs.getCase()==1 ) {
 	  		caseLower.setSelected( true ); 	   			
 	    	}
 	      }

 	      branch = new DefaultMutableTreeNode( strings[21]  );
 	      moreSettings.add( branch );
 	
 	      branch.add( new DefaultMutableTreeNode( caseUpper ) );
 	      branch.add( new DefaultMutableTreeNode( caseLower ) );
 	      
 	      /** Unlicensed version */
	      
 	      if( demoEdition ) {
 	    	  caseUpper.setEnabled( false );
 	    	  caseLower.setEnabled( false );
 	      }	
 	      
 		}
 
// Region options
       
       if( showRegionOptions ) {

 	     regionOne = new JRadioButton(Messages.getText( strings[37]) );
 	     regionTwo = new JRadioButton(Messages.getText( strings[20]) );
 	     regionThree = new JRadioButton(Messages.getText( strings[95]) );

 	     regionOne.setBackground( Color.WHITE );
 	     regionTwo.setBackground( Color.WHITE );
 	     regionThree.setBackground( Color.WHITE );

 	      ButtonGroup regionGroup = new ButtonGroup( );
 	     regionGroup.add( regionOne );
 	     regionGroup.add( regionTwo );
 	     regionGroup.add( regionThree );

 	      regionSelection: {
 	      if( prefs.getRegion()==0 ) {
 	    	 regionOne.setSelected( true );
 	    	  if( instMessages != null ) {
 	    		  break regionSelection;
 	   		}
 	    	}
 	   
 	      if( prefs.getRegion()==1 ) {
 	  		regionTwo.setSelected( true ); 	 
 	   		if( instMessages != null ) {
	    		  break regionSelection;
	   		}
 	    	}
 	      
			if( prefs.getRegion()==2 ) {
				regionThree.setSelected( true );
				} 	  
 	      }
     
 	      branch = new DefaultMutableTreeNode( Messages.getText( strings[45]) );
 	      moreSettings.add( branch );
 	
 	      branch.add( new DefaultMutableTreeNode( regionOne ) );
 	      branch.add( new DefaultMutableTreeNode( regionTwo ) );
 	      branch.add( new DefaultMutableTreeNode( regionThree ) );
 	      
 	      /** Unlicensed version */
	      
 	      if( demoEdition ) {
 	    	 regionOne.setEnabled( false );
 	    	 regionTwo.setEnabled( false );
 	    	regionThree.setEnabled( false );
 	      }	
 	      
 		}

// 	Toggle options

       if( showToggleOptions ) {

 	      toggleOn = new JRadioButton(Messages.getText( strings[78]) );
 	      toggleOff = new JRadioButton(Messages.getText( strings[23]) );

 	      toggleOn.setBackground( Color.WHITE );
 	      toggleOff.setBackground( Color.WHITE );

 	      ButtonGroup toggleGroup = new ButtonGroup( );
 	      toggleGroup.add( toggleOn );
 	      toggleGroup.add( toggleOff );

 	      if( prefs.isToggleOn() ) {
 	    	  toggleOn.setSelected( true );
 	    	  if( instMessages == null ) {
 	    		  toggleOff.setSelected( true );
 	    	  }
 	      }
 	      else toggleOff.setSelected( true );

 	      branch = new DefaultMutableTreeNode( Messages.getText( strings[91]) );
 	      moreSettings.add( branch );

 	      branch.add( new DefaultMutableTreeNode( toggleOn ) );
 	      branch.add( new DefaultMutableTreeNode( toggleOff ) );

 	      /** Unlicensed version */

 	      if( demoEdition ) {
 	    	  toggleOn.setEnabled( false );
 	    	  toggleOff.setEnabled( false );
 	      }
 		}
      
// 	Alignment options

       if( showAlignOptions && !demoEdition) {

 	      alignLeft = new JRadioButton(Messages.getText( strings[39]) );
 	      alignRight = new JRadioButton(Messages.getText( strings[92]) );

 	      alignLeft.setBackground( Color.WHITE );
 	      alignRight.setBackground( Color.WHITE );

 	      ButtonGroup alignGroup = new ButtonGroup( );
 	      alignGroup.add( alignLeft );
 	      alignGroup.add( alignRight );

 	      int align = prefs.getAlign();
	      alignLeft.setSelected( align==0 );
 	      alignRight.setSelected( align==1 );

 	      branch = new DefaultMutableTreeNode( Messages2.format( strings[30],
    		Messages.getText( strings[49], TextCase.Lower), 
    		Messages.getText( strings[26] ) )  );
 	      moreSettings.add( branch );
 
	      branch.add( new DefaultMutableTreeNode( alignLeft ) );
 	      branch.add( new DefaultMutableTreeNode( alignRight ) );
 	  		}  
       
// 	Mark check box
       
       if( showMarkCheck ) {

	      markCheck = new JCheckBox(Messages.getText( strings[65]) );
	      markCheck.setBackground( Color.WHITE );
	      markCheck.setSelected( prefs.isMarked() );

          branch = new DefaultMutableTreeNode( Messages.getText( strings[72]) );
	      moreSettings.add( branch );
	      
	      branch.add( new DefaultMutableTreeNode( markCheck ) );
	      
	/** Unlicensed version */
	      
	      if( demoEdition ) {
	     	markCheck.setEnabled( false );
 	   		}	  
		} 

// 	Shadow options

 		if( showShadowOptions ) {

 		  shadowOff = new JRadioButton( Messages.getText( strings[52]) );
 		  shadowOn = new JRadioButton( Messages.getText( strings[82]) );
 		  shadowOff.setBackground( Color.WHITE );
 		  shadowOn.setBackground( Color.WHITE );

 		  ButtonGroup shadowGroup = new ButtonGroup( );
 		  shadowGroup.add( shadowOff );
 		  shadowGroup.add( shadowOn );

 		  boolean shadow = prefs.isShadowOn();
 		  shadowOff.setSelected( !shadow );
 		  shadowOn.setSelected( shadow );

 		  branch = new DefaultMutableTreeNode( Messages.getText( strings[14]) );
 		  moreSettings.add( branch );
 		 
 		  branch.add( new DefaultMutableTreeNode( shadowOff ) );
 		  branch.add( new DefaultMutableTreeNode( shadowOn ) );
 		  
 /** Unlicensed version */
 		      
       if( demoEdition ) {
       	shadowOff.setEnabled( false );
       	shadowOn.setEnabled( false );
       	}	
 		  
 			}   		
// 	 Kind options

       if( showKindOptions ) {

 	      kindOne = new JRadioButton(Messages.getText( strings[13]) );
 	      kindTwo = new JRadioButton(Messages.getText( strings[87] ) + strings[60] + Messages.getText( strings[13]) );

 	      kindOne.setBackground( Color.WHITE );
 	      kindTwo.setBackground( Color.WHITE );

 	      ButtonGroup kindGroup = new ButtonGroup( );
 	      kindGroup.add( kindOne );
 	      kindGroup.add( kindTwo );

 	      kindSelection: {
 	      if( prefs.getKind()==0 ) {
 	    	  kindOne.setSelected( true );
 	    	  if( instMessages != null ) {
	    		  break kindSelection;
	   			}
 	    	} 	   	      	   
 	      if( prefs.getKind()==1 ) {
 	    	  kindTwo.setSelected( true );
 	    	}
 	      }

 	      branch = new DefaultMutableTreeNode( Messages.getText( strings[27]) );
 	      moreSettings.add( branch );
 	
 	      branch.add( new DefaultMutableTreeNode( kindOne ) );
 	      branch.add( new DefaultMutableTreeNode( kindTwo ) );
 	      
 	 /** Unlicensed version */
 		      
        if( demoEdition ) {
        	kindOne.setEnabled( false );
        	kindTwo.setEnabled( false );
        	}	
 	  	}
       
// 	Weight options

       if( showWeightOptions ) {

 	      weightLight = new JRadioButton(strings[70]);
 	      weightHeavy = new JRadioButton(strings[93]);

 	      weightLight.setBackground( Color.WHITE );
 	      weightHeavy.setBackground( Color.WHITE );

 	      ButtonGroup weightGroup = new ButtonGroup( );
 	      weightGroup.add( weightLight );
 	      weightGroup.add( weightHeavy );

 	      int weight = prefs.getWeight();
 	      weightLight.setSelected( weight==0 );
 	      weightHeavy.setSelected( weight==3 );

 	      branch = new DefaultMutableTreeNode( Messages.getText( strings[50]) );
 	      moreSettings.add( branch );

 	      branch.add( new DefaultMutableTreeNode( weightLight ) );
 	      branch.add( new DefaultMutableTreeNode( weightHeavy ) );
 	   		
 	      /** Unlicensed version */
 		     
 	      if( demoEdition ) { 
 	        	weightLight.setEnabled( false );
 	        	weightHeavy.setEnabled( false );
 	        	}	
 	   	} 

 // Number options

       if( showNumberOptions ) {

 	      numberFive = new JRadioButton(Messages2.format(strings[1],
    		Messages.getText( strings[75]), 
    		5 ) );
 	      
 	      numberSix = new JRadioButton(Messages2.format(strings[96],
    		Messages.getText( strings[54]), 
    		6 ) );

 	     numberFive.setBackground( Color.WHITE );
 	     numberSix.setBackground( Color.WHITE );

 	      ButtonGroup numberGroup = new ButtonGroup( );
 	      numberGroup.add( numberFive );
 	      numberGroup.add( numberSix );

 	      int number = prefs.getNumber();
 	      numberFive.setSelected( number == 5 );
 	      numberSix.setSelected( number == 6 );

 	      branch = new DefaultMutableTreeNode( Messages.getText( strings[35]) );
 	      moreSettings.add( branch );
 	
 	      branch.add( new DefaultMutableTreeNode( numberFive ) );
 	      branch.add( new DefaultMutableTreeNode( numberSix ) );
          
 	 /** Unlicensed version */
 	      
 	      if( demoEdition ) {
 	        	numberFive.setEnabled( false );
 	        	numberSix.setEnabled( false );
 	        	}		
 	   }

// Digit options

		if( showDigitOptions ) {
				
			digitBoxes = new JRadioButton[4];
		    final ButtonGroup digitGroup = new ButtonGroup( );
				
			branch = new DefaultMutableTreeNode( strings[25] ); 
			moreSettings.add( branch );
				
			for( int i = 0; i < digitBoxes.length; ++i ) {
					
					digitBoxes[i] = new JRadioButton( String.valueOf( i ) );
					digitBoxes[i].setBackground( Color.WHITE );
					digitGroup.add( digitBoxes[i] );
					
					if( prefs.getSelectedDigit() == i) {
						digitBoxes[i].setSelected( true );
					}
					
					/** Unlicensed version */
					
					if( demoEdition ) {
					   digitBoxes[i].setSelected( false );
					}	
					
					branch.add( new DefaultMutableTreeNode( digitBoxes[i] ) );
					
				if( instMessages == null ) {
					break;
				}
				}
			}

		int checkCount = moreSettings.getChildCount( );
  
  // Add the extra branch only if it holds any option

	  if( checkCount > 0 ) newSettings.add( moreSettings );
      tree = new JTree( newSettings );
 	      
      tree.setCellRenderer( new TreeRenderer( ) );
		tree.addTreeSelectionListener( new SelectionHandler( ) );
		tree.addTreeWillExpandListener( new ExpandGuard( ) );
		add( tree );
		
    } 
  
/*
 * Stores the selected options in the preferences
 */

   public void saveSelections( ) {

   	Messages[] instMessages = WindowHelper.loadTexts( );
   	Mode prefs = session.getPluginHost( );
   	
	   if( showModeOptions ) {
		   if( modeOne.isSelected( ) ) prefs.setMode( 0 );
		   if( modeTwo.isSelected( ) ) prefs.setMode( 1 );
		   if( modeThree.isSelected( ) ) prefs.setMode( 2 );	
	   	}
	   
	   if( sourceOne != null ) {
			if( sourceOne.isSelected( ) ) prefs.setSource( 1 );
			if( sourceTwo.isSelected( ) ) prefs.setSource( 2 );
		}
	   	  
	   if( letterBoxes != null ) {
			for( int i = 0; i < letterBoxes.length; i++ ) {
				if( letterBoxes[i].isSelected( ) ) {
					prefs.addLetter( strings[56].charAt( i ) );
				}
				if( instMessages == null ) {
			   		break;
				}
			}
			}
		
	   if( digitBoxes != null ) {
			for( int i = 0; i < digitBoxes.length; i++ ) {
				if( digitBoxes[i].isSelected( ) ) {
					prefs.addDigit( String.valueOf( i ));
				}   
				if( instMessages == null ) {
			   		break;
				}
			}
		}
			
	   if( layoutOne != null ) {
		  if( layoutOne.isSelected( ) ) prefs.setLayout( "" );
		  if( layoutTwo.isSelected( ) ) prefs.setLayout( "" );
		  if( layoutThree.isSelected( ) ) prefs.setLayout( "" );
		  if( layoutFour.isSelected( ) ) prefs.setLayout( "" );
		  if( layoutFive.isSelected( ) ) prefs.setLayout( "" );
	   		}
	    
	   if( showSplitOptions ) { 	   
			 if( splitOne.isSelected( ) ) prefs.setSplit( "" );
			 if( splitTwo.isSelected( ) ) prefs.setSplit( "" );
			}
		
		  if( showStyleOptions ) { 
				 if( styleOne.isSelected( ) ) prefs.setStyle( "" );
				 if( styleTwo.isSelected( ) ) prefs.setStyle( "" );
				 if( styleThree.isSelected( ) ) prefs.setStyle( "" );
				}
		     
		
	   if( showToggleOptions ) {
		   if( toggleOn.isSelected( ) ) prefs.setToggle( true );
		   if( toggleOff.isSelected( ) ) prefs.setToggle( false );
		   }
		
	  if( showShadowOptions ) {
	   	if( shadowOff.isSelected( ) ) prefs.setShadowOn( false );
	   	if( shadowOn.isSelected( ) ) prefs.setShadowOn( true );
	   	}
		   
	   if( showPositionOptions ) {
	   	if( posStart.isSelected( ) ) prefs.setPosition( "" );
	   	if( posEnd.isSelected( ) ) prefs.setPosition( "" );
	   	}
		    
	    if( showSizeOptions ) { 	    
			if( sizeSmall.isSelected( ) ) prefs.setSize( "" );
			if( sizeLarge.isSelected( ) ) prefs.setSize( "" );
		}
		
        if( alignLeft != null ) {
			if( alignLeft.isSelected( ) ) prefs.setAlign( strings[40] );
			if( alignRight.isSelected( ) ) prefs.setAlign( strings[32] );
		}
	    
	    if( showWeightOptions ) { 
			if( weightLight.isSelected( ) ) prefs.setWeight( "" );
			if( weightHeavy.isSelected( ) ) prefs.setWeight( "" );
	    	}
	     
	    if( showNumberOptions ) { 	    
			if( numberFive.isSelected( ) ) prefs.setNumber( "" );
			if( numberSix.isSelected( ) ) prefs.setNumber( "" );
		}
	    
	    if( showOrderOptions ) {  
			if( orderFirst.isSelected( ) ) prefs.setOrder( "" );
			if( orderSecond.isSelected( ) ) prefs.setOrder( "" );	
	    	}
	    	      
		if( showItemChecks ) {
			for( String key : itemChecks.keySet( ) ) {
				prefs.setItemChecked( key, itemChecks.get( key ).isSelected( ) );
				if( instMessages == null ) {
			   		break;
				}
				}
			}
	
		if( markCheck != null ) {
			prefs.setMarked( markCheck.isSelected( ) ); 
		   	  }
		
			if( caseUpper != null ) {
				 if( caseUpper.isSelected( ) ) prefs.setCase( 0 );
				 if( caseLower.isSelected( ) ) prefs.setCase( 1 );
				}
		
			if( regionOne != null ) {
				 if( regionOne.isSelected( ) ) prefs.setRegion( 0 );
				 if( regionTwo.isSelected( ) ) prefs.setRegion( 1 );
				 if( regionThree.isSelected( ) ) prefs.setRegion( 2 );
				}
		
		if( kindOne != null ) {
			if( kindOne.isSelected( ) ) prefs.setKind( "" );
			if( kindTwo.isSelected( ) ) prefs.setKind( "" );
		}	  	   	  

	   	}

	static {

      String[] strings2 = new String[97];
      int index = 0;
      String source = "";
      int sourceLength = "".length( );
      char partLength = '\t';
      int key = 72;
      boolean lastSource = false;

      // Each part is preceded by its length and decoded with a rotating XOR mask
      for( int i = -1; sourceLength > 0; ) {
         i++;
         char[] decoder = source.substring( i, i + partLength ).toCharArray( );
         int n = 0;
         do {
            int mask;
            switch( n % 7 ) {
               case 0:
                  mask = 29;
                  break;
               case 1:
                  mask = 36;
                  break;
               case 2:
                  mask = 74;
                  break;
               case 3:
                  mask = 31;
                  break;
               case 4:
                  mask = 66;
                  break;
               case 5:
                  mask = 107;
                  break;
               default:
                  mask = 101;
                  break;
            }
            decoder[n] = (char) (decoder[n] ^ (key ^ mask));
         } while( ++n < decoder.length );

         strings2[index++] = new String( decoder ).intern( );
         if( (i += partLength) < sourceLength ) {
            partLength = source.charAt( i );
            continue;
         }
         if( lastSource ) {
            break;
         }
         source = "";
         sourceLength = "".length( );
         partLength = '\u0002';
         i = -1;
         key = 108;
         lastSource = true;
      }
      strings = strings2;
   }
  
      static class ExpandGuard implements TreeWillExpandListener {
      	public void treeWillExpand(TreeExpansionEvent evt) {}
      	public void treeWillCollapse(final TreeExpansionEvent event) throws ExpandVetoException {
      		final TreePath path = event.getPath();
      		final Object root = ((JTree) event.getSource()).getModel().getRoot();
      		if (path.getPath().length == 1 && path.getPath()[0].equals(root)) {
      			throw new ExpandVetoException(event);
      		}
      	}
      }
      
      private static class TreeRenderer extends DefaultTreeCellRenderer {
      	
      	TreeRenderer() { 
      		setLeafIcon(null);
      		setOpenIcon(null);
      		setClosedIcon(null);
      		setBackgroundSelectionColor(Color.ORANGE);
      		setTextSelectionColor(Color.BLACK);
      	}
      	
          public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
              super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
              final DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) value;
              final Object userObject = treeNode.getUserObject();
              if (userObject instanceof Component) {
              	return (Component) userObject;
              }
              return this;
          }
      } 
      private class SelectionHandler implements TreeSelectionListener {
          public void valueChanged(final TreeSelectionEvent event) {
              tree.clearSelection();
          }
      }
      }
