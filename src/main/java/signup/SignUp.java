package signup;

import Main.MainCore;

import Preference.PreferenceNoForm;

import alertUI.MessageAlert;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import ports.ServerHandler;

/**
 * The sign-up screen shown on a first run. The account is created on the server; once the server
 * accepts it, the username and password are saved as the preferences.
 */
public class SignUp extends Form implements CommandListener{
    final static Command registerCommand = new Command("Register", Command.OK, 1);
    final static Command exitCommand = new Command("Exit", Command.EXIT, 1);

    private TextField userOption;
    private TextField passwordOption;
    private TextField password2Option;
    private TextField emailOption;

    private Display display;
    private MainCore m;
    private PreferenceNoForm prefF;

    public SignUp(Display d, MainCore m){
        super("Sign Up");
        display = d;
        this.m = m;
        prefF = new PreferenceNoForm();

        userOption=new TextField("Username","",128,TextField.ANY);
        passwordOption=new TextField("Password","",128,TextField.PASSWORD);
        password2Option=new TextField("Password again","",128,TextField.PASSWORD);
        emailOption=new TextField("E-mail","",128,TextField.EMAILADDR);

        append(userOption);
        append(passwordOption);
        append(password2Option);
        append(emailOption);

        addCommand(registerCommand);
        addCommand(exitCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable s){
        if (c.equals(registerCommand)){
            // the server is asked off the event thread
            new Thread(){
                public void run(){
                    register();
                }
            }.start();
        } else if (c.equals(exitCommand)){
            m.loadApplication(m.EXIT);
        }
    }

    /**
     * The server's reply starts with "OK" when it accepted the account; any other reply, the
     * "Transaction Error" of a missing server too, is shown and the form stays.
     */
    private void register(){
        String reply = new ServerHandler().register(userOption.getString(), passwordOption.getString(),
                password2Option.getString(), emailOption.getString(), prefF.getPhoneBrand());
        if (reply != null && reply.startsWith("OK")){
            prefF.setUsername(userOption.getString().trim());
            prefF.setPassword(passwordOption.getString().trim());
            prefF.setPref();
            m.exitApp(m.SIGNUP);
            m.loadApplication(m.MAINMENU);
        } else {
            MessageAlert.showErrorMessage(display, "Sign Up Refused", String.valueOf(reply));
        }
    }
}
