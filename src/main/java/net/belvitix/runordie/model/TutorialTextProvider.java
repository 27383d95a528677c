/*
 * Builds every line of story dialogue for a run once, in the constructor, and hands it out on
 * request. The player's name and current control labels are spliced into the text along with
 * colour markup tags. Scripted tutorial lines sit in tutTexts with a parallel list of trigger
 * positions in textPlaces. A single cursor, nextTutTextNumber, indexes both lists, so a caller
 * reads getNextTextPlace to learn where the next line fires and then calls getNextText, which
 * returns that line and advances the cursor. startAtNumber and resetToPlace move the cursor for
 * resumed runs, while endless-mode, halfway, final-stage and ending dialogue are served separately
 * and never touch the cursor.
 */
package net.belvitix.runordie.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;

import net.belvitix.runordie.RunOrDieGame;

public class TutorialTextProvider
{
    /**
     * Colour tags embedded directly in the dialogue strings; each highlighted span is followed by
     * MARKUP_WHITE so the text after it returns to the default colour.
     */
    public static final String MARKUP_WHITE = "[WHITE]";
    public static final String MARKUP_BLUE = "[BLUE]";
    public static final String MARKUP_RED = "[RED]";
    public static final String MARKUP_CYAN = "[CYAN]";

    /**
     * Hex colour tags; MARKUP_CONTROLS reuses the MARKUP_KEY colour, so key labels and highlighted
     * terms render the same.
     */
    public static final String MARKUP_DOC = "[#c4c7db]";
    public static final String MARKUP_NAME = "[#77cda3]";
    public static final String MARKUP_MRRUMPLES = "[#ffcc00]";
    public static final String MARKUP_KEY = "[#a8add9]";
    public static final String MARKUP_CONTROLS = MARKUP_KEY;


    /**
     * Index of the next tutorial line to hand out and, at the same time, the index into textPlaces
     * of where that line fires.
     */
    private int nextTutTextNumber = 0;
    private Hashtable<Integer, String> tutorialDict = new Hashtable<Integer, String>();
    /**
     * Trigger positions kept parallel to tutTexts: entry i is where line i fires. The values must
     * stay strictly ascending for resetToPlace to land on the right line, and the list holds one
     * more entry than tutTexts (63 against 62) because of the closing sentinel.
     */
    private ArrayList<Integer> textPlaces = new ArrayList<Integer>();
    private ArrayList<String> tutTexts = new ArrayList<String>();

    /**
     * Two-line exchanges for endless mode; getRandomDialog picks one of these four at random.
     */
    private ArrayList<String[]> endlessTexts = new ArrayList<String[]>();
    /**
     * Ending-sequence lines, read by index through getNextEnFinText rather than through the
     * tutorial cursor.
     */
    private ArrayList<String> enFinTexts = new ArrayList<String>();

    private String[] halfwayText;
    private String[] finalStageText;

    private final RunOrDieGame game;
    private final Random rndGen;

    /**
     * Chance in [0, 1] that getRandomDialog returns a dialog on a given call.
     */
    private float chanceOfDialog = 0.2f;

    public TutorialTextProvider(RunOrDieGame game)
    {
        this.game = game;
        // Seeding from game.randomSeed makes the sequence of dialog decisions repeat for the same
        // seed.
        rndGen = new Random(game.randomSeed);
        // Part offsets in distance units: partTwoStart = 175 + 2000 = 2175 and partThreeStart =
        // 350 + 2000 + 900 = 3250. The part two and part three trigger places are written relative
        // to these values.
        final int stepLength = 175;
        final int partOneLength = 2000;
        final int partTwoStart = stepLength + partOneLength;
        final int partTwoLength = 900;
        final int partThreeStart = (stepLength * 2) + partOneLength + partTwoLength;

        // ===== KEY LABELS ====//

        String jumpKeyLabel, slideKeyLabel, upperSkillKeyLabel, bottomSkillKeyLabel;
        // Gamepad players see the binding names reported by the game. Keyboard players see the
        // bound key translated through keyNames. The labels are resolved here once, so a later
        // rebinding does not change text that has already been built.
        if (game.isStartedAsGamepad())
        {
            jumpKeyLabel = game.getBindingName(RunOrDieGame.GameKeys.JUMP);
            slideKeyLabel = game.getBindingName(RunOrDieGame.GameKeys.SLIDE);
            upperSkillKeyLabel = game.getBindingName(RunOrDieGame.GameKeys.SLOT1);
            bottomSkillKeyLabel = game.getBindingName(RunOrDieGame.GameKeys.SLOT2);
        }
        else
        {
            jumpKeyLabel = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.JUMP));
            slideKeyLabel = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLIDE));
            upperSkillKeyLabel = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT1));
            bottomSkillKeyLabel = game.keyNames.get(game.keyBindings.get(RunOrDieGame.GameKeys.SLOT2));
        }

        // The order of these additions sets each line's index, which must match the order of
        // places added to textPlaces below. Inserting or removing a line without a matching place
        // shifts every later trigger.
        tutTexts.add("Alright " + MARKUP_KEY + game.userName + MARKUP_WHITE + ", let's get things started. You need to get out of " + MARKUP_KEY + "Alize City" + MARKUP_WHITE + " pronto!");
        tutTexts.add("That pesky bomb in the suit ain't removing itself and getting you back to the lab won't be easy.");
        tutTexts.add("However, the suit will give you enough stamina to make it through!");
        tutTexts.add("Now, on to the basics. Press " + MARKUP_CONTROLS + jumpKeyLabel + MARKUP_WHITE + " to jump over obstacles.");
        tutTexts.add("Good. Careful not to fall down below now kiddo!");
        tutTexts.add("Likewise, press " + MARKUP_CONTROLS + slideKeyLabel + MARKUP_WHITE + " to slide under obstacles.");
        tutTexts.add("Nice! Saw that Warning though? If you slide for too long the suit will self destruct.");
        tutTexts.add("It's far too unstable in its current condition.");
        tutTexts.add("Moving on... Jump or Slide to dodge those " + MARKUP_KEY + "D-Blocks");
        tutTexts.add("...But! They can be quite helpful... " + MARKUP_KEY + "Up ahead, do not jump! You'll see.");
        tutTexts.add("Ah! I see the " + MARKUP_KEY + "Robotik Optimized Dynamo" + MARKUP_WHITE + " suit just booted up, or R.O.D. for short.");
        tutTexts.add("My best invention yet! Although not quite finished it's still operational.");
        tutTexts.add("Well... somewhat operational. Sadly, " + MARKUP_KEY + "only two skills can be used at a time.");
        tutTexts.add("I have a map of the city though and I'll be wirelessly loading the skills you need!");
        tutTexts.add("Not my best idea, but better than being " + MARKUP_KEY + "Scariot" + MARKUP_WHITE + "'s prisoner, eh?");
        // Lines starting with DIAF or DIAPET keep that prefix in the stored string; this class
        // neither strips nor interprets it.
        tutTexts.add("DIAFI'm just thankful I made it out alive thanks to the suit, even in its current state.");
        tutTexts.add("The first two skills you will be learning are " + MARKUP_KEY + "Leap" + MARKUP_WHITE + " and " + MARKUP_KEY + "Dive" + MARKUP_WHITE + ".");
        tutTexts.add("Press " + MARKUP_KEY + upperSkillKeyLabel + MARKUP_WHITE + " to use the first (top) skill, and " + MARKUP_KEY + bottomSkillKeyLabel + MARKUP_WHITE + " for the second (bottom) one.");
        tutTexts.add("Sometimes, jumping isn't good enough to reach high places, in those cases use " + MARKUP_KEY + "Leap" + MARKUP_WHITE + "! Give it a try.");
        tutTexts.add("Note that [#a8add9]you can also jump, then Leap to reach even higher places!");
        tutTexts.add("Ugh, look ahead. See those little buggers up there?");
        tutTexts.add("Those are " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + ". But not to worry, they can easily be destroyed with your skills.");
        tutTexts.add("Use " + MARKUP_KEY + "Leap" + MARKUP_WHITE + " to break right through them!");
        tutTexts.add("Boom! Great. Speaking of great, because of their self-defence mechanism...");
        tutTexts.add(" " + MARKUP_KEY + "Their shields are flat enough for you to be able to run on them." + MARKUP_WHITE + "Use that to your advantage, yes?");
        tutTexts.add("Ok, let's get back down. Your second skill, " + MARKUP_KEY + "Dive" + MARKUP_WHITE + ", can only be " + MARKUP_KEY + "used when in mid-air.");
        tutTexts.add("First jump, and use " + MARKUP_KEY + "Dive" + MARKUP_WHITE + " in mid-air!");
        tutTexts.add("Perfect! The " + MARKUP_KEY + "R.O.D." + MARKUP_WHITE + " suit is performing flawlessly.");
        tutTexts.add("Now using all you've learned so far, let's get you to the " + MARKUP_KEY + "Safe Zone" + MARKUP_WHITE + " ahead.");
        tutTexts.add("Oh, and before I forget," + MARKUP_KEY + " Leap can also be used while falling!");
        tutTexts.add("Excellent! I must be a great teacher. No need to thank me.");
        tutTexts.add("You reached a " + MARKUP_KEY + "Safe Zone" + MARKUP_WHITE + "! I don't detect danger ahead so I'll load 2 new skills.");
        tutTexts.add("DIAFI can't believe so much time has passed.....");
        tutTexts.add("You been out of the game for quite a while, kiddo. Just focus on getting back here now. ");
        tutTexts.add("Next up, you'll be learning " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " and " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " Let's start with " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " first.");
        tutTexts.add("The " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + " are going to try to block your path so...you have no choice but to smash through them!");
        tutTexts.add("Use " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " to break through!");
        tutTexts.add("Bam! Did that hurt? Didn't think so.");
        tutTexts.add("The " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " will send a wave to disable any " + MARKUP_KEY + "Lasers" + MARKUP_WHITE + " blocking the path.");
        tutTexts.add("You didn't think you could just go through using brute force did you? ...hooligan.");
        tutTexts.add("Use the " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " to disable those lasers ahead!");
        tutTexts.add("Working as intended! Man, is my " + MARKUP_KEY + "R.O.D." + MARKUP_WHITE + " Suit awesome or what?");
        tutTexts.add("Additionally, the " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " has " + MARKUP_KEY + "its own timer and can be used along any skill simultaneously.");
        tutTexts.add("Use " + MARKUP_KEY + "Dash" + MARKUP_WHITE + " and " + MARKUP_KEY + "E.M.P." + MARKUP_WHITE + " simultaneously to get through!");
        tutTexts.add("Nice hand-eye coordination. That suit is incredible!");
        tutTexts.add("Another " + MARKUP_KEY + "Safe Zone" + MARKUP_WHITE + " nearby. Make it!");
        tutTexts.add("Nice job, " + MARKUP_KEY + game.userName + MARKUP_WHITE + ". We're almost done!");
        tutTexts.add("DIAFIt's hard to believe that I don't feel exhausted at all... no wonder they wanted this suit for themselves.");
        tutTexts.add("Yes. The " + MARKUP_KEY + "R.O.D." + MARKUP_WHITE + "'s technology is quite unique since it gives its host unlimited energy.");
        tutTexts.add("DIAFAt least one thing less to worry about...");
        tutTexts.add("Ok! Last but not least, is the " + MARKUP_KEY + "Ion Beam!" + MARKUP_WHITE + " Locked and loaded, ready to rock.");
        tutTexts.add("We'll send the hordes of " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + " to oblivion and they won't see it comin'!");
        tutTexts.add("Furthermore, " + MARKUP_KEY + "the intensity of the beam will keep you airborne for a few seconds.");
        tutTexts.add("Now then, blow those suckers up!");
        tutTexts.add("Boom! Best part? Infinite ammo baby. However, it takes a long time to use again.");
        tutTexts.add("So, remember the airborne part I mentioned?");
        tutTexts.add("Let's use Dive  and Ion Beam together. Timing here is key!");
        tutTexts.add("Break through the " + MARKUP_KEY + "Sphereons" + MARKUP_WHITE + " with " + MARKUP_KEY + "Dive" + MARKUP_WHITE + " , then use " + MARKUP_KEY + "Ion" + MARKUP_WHITE + "!");
        tutTexts.add("Amazing. Simply amazing, I could not be prouder of my own genius. Oh, and you did okay as well!..");
        tutTexts.add("That covers mostly everything! The rest is up to you! Best of luck to you " + game.userName + "!");
        tutTexts.add("Now, now" + MARKUP_MRRUMPLES + " Mr Rumples" + MARKUP_WHITE + " you get no belly rubrubs before dinn-. ...Oh sh*t, is this thing still on?");
        tutTexts.add("DIAPETYaaaaaaay, belly rubs!!!");

        textPlaces.add(35);

        textPlaces.add(95);

        textPlaces.add(160);

        textPlaces.add(210);

        textPlaces.add(272);

        textPlaces.add(320);

        textPlaces.add(380);

        textPlaces.add(460);

        textPlaces.add(490);

        textPlaces.add(587);

        textPlaces.add(715);

        textPlaces.add(760);

        textPlaces.add(810);

        textPlaces.add(860);

        textPlaces.add(905);

        textPlaces.add(950);

        textPlaces.add(1000);

        textPlaces.add(1050);

        textPlaces.add(1120);

        textPlaces.add(1250);

        textPlaces.add(1300);

        textPlaces.add(1345);

        textPlaces.add(1395);

        textPlaces.add(1443);

        textPlaces.add(1495);

        textPlaces.add(1550);

        textPlaces.add(1603);

        textPlaces.add(1650);

        textPlaces.add(1698);

        textPlaces.add(1745);

        textPlaces.add(1925);

        textPlaces.add(2010);

        textPlaces.add(2070);

        textPlaces.add(2130);

        // =======PART TWO ======//

        textPlaces.add(partTwoStart + 10);

        textPlaces.add(partTwoStart + 60);

        textPlaces.add(partTwoStart + 110);

        textPlaces.add(partTwoStart + 166);

        textPlaces.add(partTwoStart + 270);

        textPlaces.add(partTwoStart + 325);

        textPlaces.add(partTwoStart + 372);

        textPlaces.add(partTwoStart + 425);

        textPlaces.add(partTwoStart + 470);

        textPlaces.add(partTwoStart + 530);

        textPlaces.add(partTwoStart + 590);

        textPlaces.add(partTwoStart + 640);

        textPlaces.add(partTwoStart + 820);


        // ====== PART THREE ==== //
        textPlaces.add(partThreeStart - stepLength + 30);

        textPlaces.add(partThreeStart - stepLength + 95);

        textPlaces.add(partThreeStart - stepLength + 150);

        textPlaces.add(partThreeStart + 10);

        textPlaces.add(partThreeStart + 68);

        textPlaces.add(partThreeStart + 125);

        textPlaces.add(partThreeStart + 180);

        textPlaces.add(partThreeStart + 258);

        textPlaces.add(partThreeStart + 300);

        textPlaces.add(partThreeStart + 340);

        textPlaces.add(partThreeStart + 400);

        textPlaces.add(partThreeStart + 470);

        textPlaces.add(partThreeStart + 530);

        textPlaces.add(partThreeStart + 800); //before last belly rubs

        textPlaces.add(partThreeStart + 880); // last belly rubs

        // Dummy tutorial text once all the actual text is done
        textPlaces.add(999999999);

        // Random dialogs

        endlessTexts.add(new String[] {
                game.userName + "!! Thank god you're still alive, I thought I lost you after the last Safezone..",
                "Please stay safe from now on!" });
        endlessTexts.add(new String[] {
                "Hey " + game.userName + ", it's Doc! Hope the R.O.D is performing flawlessly?",
                "I will update it with new Skills to get you through the next part of the city now!" });
        endlessTexts.add(new String[] {
                "DIAPETHello " + game.userName + "!!! it's Mr Rumples! I can't wait for you to finally arrive!!",
                "DIAFSame here little buddy....." });
        endlessTexts.add(new String[] {
                "DIAPETWhen will you arrive?? The Doc never takes me for a walk!!",
                "DIAFI promise: When I get there, I will take you for a walk as long as you want to!" });

        // Halfway:

        halfwayText = new String[] {
                "Hey " + game.userName + ", it's Doc! You are halfway to my lab! Keep Going!",
                "DIAFHalfway?!............. Okay, leave the door open, I'm coming!" };

        // Final stage:

        finalStageText = new String[] {
                "You almost made it!!! Only one last part before you reach the lab!",
                "DIAFLet me guess, it's the hardest one...",
                "...You made it this far, you can do it " + game.userName + ", have faith!" };

        // Ending stage:

        enFinTexts.add("Good work kiddo, you've made it!");
        enFinTexts.add("DIAFWait, what? All I see is a dead end ahead. Are you mad!?");
        enFinTexts.add("DIAPETTrust us Flow! You'll be ok!");
        enFinTexts.add("DIAFWell, okay. Can't stop now...!");
        enFinTexts.add("DIAFOw! Man\u2026 how about following safety regulations!?");
        enFinTexts.add("Shenanigans! Welcome our guest, won't you " +MARKUP_MRRUMPLES+ "Mr Rumples"+MARKUP_WHITE+"?");
        enFinTexts.add("DIAPETAye Aye, sir!");
        enFinTexts.add("DIAFMr Rumples!!!     Jeez. I never thought I was going to make it!");
        enFinTexts.add("Face recognition... approved! Open the hatches!");
        enFinTexts.add("Steady now, I built the Stationary Walker Apparatus so the R.O.D. suit's reactor remains stable.");
        enFinTexts.add("DIAFA Stationary wha-? This is a treadmill...");
        enFinTexts.add("Barbarian! How dare you compare my brilliant invention to a calorie burning appliance!");
        enFinTexts.add("DIAPETMaster!!");
        enFinTexts.add("Ah yes, let us focus now! Nice and easy.. R.O.D. Removal... Activate!");
        enFinTexts.add("Hahahahaha... Yeeeesss. It worksss!!");
        enFinTexts.add("DIAPETYaaay! No more danger! No more danger!");
        enFinTexts.add("DIAFI can finally rest... whoa... suddenly... I'm... really... tired...");
        enFinTexts.add("That's the R.O.D. no longer invigorating you.");
        enFinTexts.add("DIAFThat's... nice... I think... I'ma take a... na-..");
        enFinTexts.add("Rest well kiddo, you deserve it!");
        enFinTexts.add("DIAPETSo now that Flow's safe, what now Doc? What will we do against Scariot?");
        enFinTexts.add("Wish I had the answer to that, but that's another story. Maybe.");
    }

    /**
     * Looks up the ending line directly by index and does not read or move nextTutTextNumber.
     */
    public String getNextEnFinText(int number)
    {
        return enFinTexts.get(number);
    }

    public String getNextText()
    {
        nextTutTextNumber++;
        return tutTexts.get(nextTutTextNumber - 1);
    }

    public String startAtNumber(int tutNumber)
    {
        this.nextTutTextNumber = tutNumber + 1;
        return tutTexts.get(tutNumber);
    }

    /**
     * Reads the place for the current cursor without advancing it, so repeated calls return the
     * same value until getNextText or a reset moves the cursor.
     */
    public int getNextTextPlace()
    {
        return textPlaces.get(nextTutTextNumber);
    }

    /**
     * Sets the cursor just past the last place that is less than or equal to the given position,
     * so lines whose trigger was already passed are skipped. Because the list is ascending, the
     * last match wins. For example, place 100 matches 35 and 95, leaving the cursor at 2 with the
     * next line firing at 160. Any place below 35 leaves the cursor at 0.
     */
    public void resetToPlace(int place)
    {
        nextTutTextNumber = 0;
        for (Integer possiblePlace : textPlaces)
        {
            if (possiblePlace <= place)
            {
                // indexOf returns the first equal element, which is correct here only because no
                // place value appears twice.
                nextTutTextNumber = textPlaces.indexOf(possiblePlace) + 1;
            }
        }
    }

    /**
     * nextFloat is uniform over [0, 1), so with chanceOfDialog at 0.2 about one call in five
     * yields a dialog. When it does, the same generator picks one of the four endlessTexts
     * entries. Otherwise null is returned, and the caller must treat null as "no dialog this
     * time".
     */
    public String[] getRandomDialog()
    {
        if (rndGen.nextFloat() <= chanceOfDialog)
        {
            return endlessTexts.get(rndGen.nextInt(endlessTexts.size()));
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the stored two-line array itself rather than a copy.
     */
    public String[] getHalfwayDialog()
    {
        return halfwayText;
    }

    /**
     * Returns the stored three-line array itself rather than a copy.
     */
    public String[] getFinalStageDialog()
    {
        return finalStageText;
    }
}
