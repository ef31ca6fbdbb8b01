/*
 * Saves one order as a single row in PLS. The user id comes from the session, and every other
 * value comes from the request. Two dates are each built by joining their day, month and year
 * fields. Auto-commit stays at its JDBC default of on, so the insert is permanent as soon as it
 * runs, and the rollback in DEOInsert.close is skipped. On success the request is forwarded to
 * Succ.jsp; any exception is logged and answered with a 500 error.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DbInsert extends HttpServlet implements Servlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter pw = response.getWriter();
		Connection con = null;
		try {
			// getSession creates a session when none exists, and then the user id read below is
			// null.
			HttpSession session = request.getSession();
			Class.forName("oracle.jdbc.driver.OracleDriver");
			con = DriverManager.getConnection(
					getServletContext().getInitParameter("dbUrl"), "pls", "DB_PASSWORD");
			PreparedStatement pst = con
					.prepareStatement("insert into PLS values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

			
			String userid =(String) session.getAttribute("userid");	
			// Prints the session user id to standard output.
			System.out.println("userid" + userid);
			
			String name = request.getParameter("cn");
			String address = request.getParameter("adrs");

			String gender = request.getParameter("radio");

			String sdate = request.getParameter("sdate");
			

			String smonth = request.getParameter("smonth");
			

			// Only the year is parsed here, and the day stays text, so "07", "x" and "12" give
			// "07x12".
			long syear = Long.parseLong(request.getParameter("syear"));
			

			String s1 = sdate + "" + smonth + "" + syear + "";
			
			String ddate=request.getParameter("ddate");
			
			String dmonth=request.getParameter("dmonth");
			
			long dyear=Long.parseLong(request.getParameter("dyear"));
			
			// The delivery date is built the same way, with the day also kept as text.
			String s2=ddate + "" + dmonth + "" + dyear + "";
			
			// The mobile number stays a string here, while DEOInsert parses it to a long.
			String mobile = request.getParameter("mobile");
		
			
			// These three counts must parse as long, or the request ends in a 500 error with no
			// row written.
			long NOC = Long.parseLong(request.getParameter("noc"));
			
			long VUP = Long.parseLong(request.getParameter("vup"));
			
			long TAM = Long.parseLong(request.getParameter("tam"));
			
			String stat = request.getParameter("status");
			
			
			String top = request.getParameter("top");
			
			
			String advance = request.getParameter("advance");
			
			
			String balance = request.getParameter("balance");

			String paid =request.getParameter("radio1");
		
			// The fifteen positions must match the PLS column order, from the user id first to the
			// paid choice last.
			pst.setString(1, userid);
			pst.setString(2, name);
			pst.setString(3, address);
			pst.setString(4, gender);
			pst.setString(5, mobile);
			pst.setString(6, s1);
			pst.setString(7, s2);
			
			pst.setLong(8, NOC);
			pst.setLong(9, VUP);
			pst.setLong(10, TAM);
			
			pst.setString(11, stat);
			
			pst.setString(12, top);
			pst.setString(13, advance);
			pst.setString(14, balance);
			pst.setString(15, paid);
			pst.executeUpdate();

			RequestDispatcher rd = request.getRequestDispatcher("Succ.jsp");
			rd.forward(request, response);

		} catch (Exception e) {
			System.out.println(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"The order could not be saved.");
		} finally {
			// Closes the connection through the shared helper.
			DEOInsert.close(con);
		}

	}
}
